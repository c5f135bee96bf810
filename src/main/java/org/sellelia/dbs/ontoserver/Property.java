/*
 * Name and value pair attached to concepts and to relations.
 */
package org.sellelia.dbs.ontoserver;

import java.io.Serializable;

/**
 * Property
 */
public class Property implements Serializable {
	
		public String name;
		public String value;
	}
