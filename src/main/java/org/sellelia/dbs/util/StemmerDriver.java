/*
 * Splits text into lowercased tokens on whitespace and punctuation, reduces each token with a
 * Snowball stemmer picked by language name through reflection, and drops stop words read from a
 * classpath resource. Each constructor runs init, which loads the stemmer, its stem method and the
 * stop word table before any other call. Both stem and dontStem share getTokenizer and isStopword.
 * Every stem call reuses the single stemmer instance and its current word.
 */
package org.sellelia.dbs.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.snowball.SnowballProgram;

public class StemmerDriver {
    private SnowballProgram stemmer;
    private Method stemMethod;
    private Object[] emptyArgs = new Object[0];
    /**
     * Number of times stem is applied to each token; with 1, each token is stemmed once.
     */
    private int repeat = 1;
    private Hashtable stopwords = null;
    private Class stemClass = null;
    private String stopWordFile = "org/sellelia/dbs/util/stopwords.txt";
    private String stemmerLanguage = "English";
    
    public StemmerDriver(){
        init();
    }
    public StemmerDriver(String stemmerLanguage, String stopWordFile){
        this.stemmerLanguage = stemmerLanguage;
        this.stopWordFile = stopWordFile;
        init();
    }
    
    private void init(){
        try{
            // The class name is built from the language string, so it must match the class name
            // exactly in case; an unknown language or a missing stop word file fails the
            // constructor.
            if (stemClass == null) stemClass = Class.forName("net.sf.snowball.ext."+stemmerLanguage+"Stemmer");
            stemmer = (SnowballProgram)stemClass.newInstance();
            stemMethod = stemClass.getMethod("stem");
            if (stopwords == null) importStopwords();
        }catch (Exception e){
            throw new IllegalStateException(e);
        }
    }
    
    public static String prepareString(String from){
        return from.toLowerCase().trim();
    }
    
    public String[] stem(char[] data){
        return stem(new String(data));
    }
    public String[] stem(String[] data){
        return stem(concat(data));
    }
    public String[] stem(String data){
        Vector resultWords = new Vector();
        StringTokenizer tokenizer = getTokenizer(data.toLowerCase());
        while (tokenizer.hasMoreTokens()) {
            String origin = tokenizer.nextToken();
            String word = origin;
            stemmer.setCurrent(word);
            // Counts down from repeat to zero, so a repeat of 0 leaves each token unstemmed.
            for (int i = repeat; i != 0; i--){
                try{
                    // A failed call is printed and skipped, so the token keeps whatever the
                    // stemmer held.
                    stemMethod.invoke(stemmer,emptyArgs);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The stop word test below uses the unstemmed token, so "the" is checked as "the" and
            // not as its stem.
            word = stemmer.getCurrent();
            // add stemmed string to result-set, if not stopword
            if ((word != null) && (word.length() > 0))
                if (!isStopword(origin)) resultWords.add(word);
        }
        String[] stems = new String[resultWords.size()];
        resultWords.copyInto(stems);
        return stems;
    }
    
    
    public String[] dontStem(String data) {
        Vector resultWords = new Vector();
        StringTokenizer tokenizer = getTokenizer(data.toLowerCase());
        while (tokenizer.hasMoreTokens()) {
            String origin = tokenizer.nextToken();
            String word = origin;
            // add unstemmed string to result-set, if not stopword
            if ((word != null) && (word.length() > 0))
                if (!isStopword(origin)) resultWords.add(word);
        }
        String[] stems = new String[resultWords.size()];
        resultWords.copyInto(stems);
        return stems;
    }
    
    public StringTokenizer getTokenizer(String tmp) {
        // used tokenizer
        return new StringTokenizer(tmp," \t\n\r\f\"'.,?!:;+*-=<>|/\\_()[]{}&%$\u00a7~^#@");
    }
    
    public boolean isStopword(String s) {
        // Keys are lowercased tokens, so only an exact, lowercased match counts as a stop word.
        if (stopwords.get(s) != null) {
            return true;
        } else {
            return false;
        }
    }
    
    private void importStopwords() throws Exception{
        // The path is resolved from the classpath root; if the resource is absent, opening it
        // fails and init rethrows that as IllegalStateException.
        BufferedReader buf = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResource(stopWordFile).openStream()));
        String tmp;
        String token;
        StringTokenizer st = null;
        stopwords = new Hashtable();
        while ((tmp = buf.readLine()) != null) {
            // Lines pass through the same lowercasing and tokenizer as input text, so a line may
            // hold several stop words and each matches tokens exactly as stem produces them.
            tmp = prepareString(tmp);
            st =  getTokenizer(tmp);
            while (st.hasMoreTokens()){
                token = st.nextToken().toLowerCase().trim();
                if (token != null && token.length() > 0)
                    stopwords.put(token, token);
            }
        }
        buf.close();
        System.out.println("STEMMER: " + stemmerLanguage +", "+stopwords.size()+" stop words.");
    }
    
    public static String concat(String[] data){
        if ((data == null) || (data.length == 0)) {
            return "";
        }
        String s = data[0];
        // Elements are joined with single spaces so they tokenize separately, e.g. {"a","b"}
        // becomes "a b".
        for (int i = 1; i < data.length; i++) {
            s += " " + data[i];
        }
        return s;
    }
    
}
