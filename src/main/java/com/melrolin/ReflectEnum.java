/*
 * Declares ten constants naming value kinds, from SHORT through BOOLEAN.
 */
package com.melrolin;

public enum ReflectEnum {
	SHORT,INT,CHAR,FLOAT,DOUBLE,LONG,BYTE,BYTES,STRING,BOOLEAN
}
