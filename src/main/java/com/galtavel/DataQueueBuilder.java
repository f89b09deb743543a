/*
 * Builds a file-backed DataQueue: each constructor creates the inner Queue, and build returns that
 * same instance on every call. Queue declares no methods of its own, so every DataQueue operation
 * comes from DataFileUtils.
 */
package com.galtavel;

import java.io.File;
import java.io.IOException;

public class DataQueueBuilder {
	
	private Queue queue;
	private String postfix = ".dq";
	
	public DataQueueBuilder(String dirName, String fileName)
			throws IOException {
		// The name-based constructors add the .dq extension, while the File constructors use the
		// file as given.
		queue = new Queue(dirName, fileName + postfix);
	}
	
	public DataQueueBuilder(String dirName, String fileName, boolean append) throws IOException{
		queue = new Queue(dirName, fileName + postfix, append);
	}
	
	public DataQueueBuilder(File file) throws IOException{
		queue = new Queue(file);
	}
	
	public DataQueueBuilder(File file, boolean append) throws IOException{
		queue = new Queue(file, append);
	}
	
	public DataQueue build(){
		return queue;
	}
	
	class Queue extends DataFileUtils implements DataQueue{
		
		public Queue(String dirName, String fileName) throws IOException {
			super(dirName, fileName);
		}

		public Queue(String dirName, String fileName, boolean append) throws IOException {
			super(dirName, fileName, append);
		}

		public Queue(File file, boolean append) throws IOException {
			super(file, append);
		}

		public Queue(File file) throws IOException {
			super(file);
		}
		
	}
	
}
