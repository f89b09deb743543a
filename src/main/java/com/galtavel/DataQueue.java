/*
 * Declares a queue-style store with typed write overloads, read and hasNext for walking entries,
 * and clear and delete, each able to throw IOException.
 */
package com.galtavel;

import java.io.IOException;

public interface DataQueue{
	public boolean hasNext();
	public Object read() throws IOException;
	public void clear() throws IOException;
	public boolean delete() throws IOException;
	public void write(byte b) throws IOException;
	public void write(int i) throws IOException;
	public void write(byte[] bytes) throws IOException;
	public void write(char c) throws IOException;
	public void write(double d) throws IOException;
	public void write(String s) throws IOException;
}
