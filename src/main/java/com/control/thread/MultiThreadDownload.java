/*
 * Downloads one URL in fixed 500 KiB pieces on named worker threads and joins them into one target
 * file in piece order. start probes the length on a coordinator thread, sizes the piece table,
 * reloads saved piece states from the .cfq file, then launches up to ten workers. Each worker
 * fetches its piece into its own cache file and then claims the next unstarted index from the
 * shared counter. dealFiles appends finished pieces to the target and saves the states after each
 * append. It deletes the .cfq file once the last piece lands, which is how a later start
 * recognizes a finished download.
 */
package com.control.thread;

import com.galtavel.DataFileUtils;
import com.galtavel.TextFileUtils;
import com.net.NetUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MultiThreadDownload 
{

	protected MultiThreadDownload() {
		super();
	}

	protected MultiThreadDownload setUrl(String url) {
		this.url = url;
		return this;
	}
	private String url;//资源位置超链接
	
	public void start(){
		// A target with no .cfq file beside it counts as complete, and the listener gets its
		// length as both total and current byte.
		if(	alreadyDownload())
			   return ;
		// Only one coordinator thread may exist under this name, so a second start while one is
		// running does nothing.
		if(ThreadControl.getThread("MULTITHREAD_THREAD_D")==null)
			ThreadControl.getThread("MULTITHREAD_THREAD_D", new Runnable(){public void run(){
				
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					if(con.getResponseCode()/100==2)
					{
						contentLength = con.getContentLength();
						prepareThread();
						prepareConfig();
						// Seeds threadCount worker chains; the counter is advanced under the
						// instance lock because workers advance it too.
						for(int i=0;i<threadCount;i++)
						     synchronized (MultiThreadDownload.this) { startSingleThread(currentDownloadSite++); }
					}
					con.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}}).start();
	}
	
	private boolean alreadyDownload(){
		File destination = new File(directory,fname);
		if(destination.exists()&&(!(new File(directory,fname+".cfq").exists())))
		{
			if(callback!=null)callback.downloadSite(destination.length(), destination.length());
			return true;
		}
		return false;
	}
	
	private TextFileUtils dataFile;
	private TextFileUtils configQueue;
	private void prepareConfig() throws IOException{
		dataFile = new TextFileUtils(directory,fname);
		// A missing .cfq means there is no earlier progress, so stale target contents are cleared
		// before any piece is appended.
		if(!new File(directory,fname+".cfq").exists())
			dataFile.clear();
		configQueue= new TextFileUtils(directory,fname+".cfq");
		configQueue.reset();
		// Restores the piece states written by saveConfig; an unparsable word is skipped and
		// leaves that piece UNCOMPLETE.
		for(int i=0;i<fileList.length&&configQueue.hasNext();i++){
			try{fileList[i]=Integer.parseInt(configQueue.nextWord());}catch(Exception e){}
		}
	}
	
	private int contentLength;
	private String directory;
  //生成下载线程;

	private void prepareThread() throws IOException {
		currentDownloadSite=0;
		// Example: 2,000,000 bytes / 512,000 gives 3 pieces and 3 workers; a length under one
		// piece, or -1 when the length is unknown, still gives one piece.
		threadNum = Math.max(1, contentLength / SIZE);
		threadCount=threadNum<10?threadNum:10;
		fileList=new int[threadNum];
	}

	private final int SIZE = 1024*500 ;
	private int currentDownloadSite = 0;
	private int currentDealSite = 0;
	private int threadNum, threadCount;
    private int fileList[] = new int[threadNum/2+1];
	/**
	 * Piece states kept in fileList and persisted in the .cfq file.
	 */
	private final int UNCOMPLETE = 0, COMPLETE = 1, DEAL = 2;
   //启动一个单独的线程;
	private void startSingleThread(final int site) {
		// The last piece runs to contentLength to take the remainder; with 3 pieces of a
		// 2,000,000-byte resource, piece 2 starts at 1,024,000.
		final boolean isLast = site == threadNum -1;
		// An index past the last piece starts nothing, which ends that worker's chain.
		if(site<threadNum)ThreadControl.getThread(fname+site, new Runnable() {
			public void run() {
				// Pieces already appended in an earlier run are not fetched again.
				if(fileList[site]!=DEAL){
				   NetUtils.downloadBytes(url, new File(directory,fname+site), SIZE * site,
						isLast ? contentLength : SIZE * (site + 1) - 1);
				   fileList[site] = COMPLETE;
				   dealFiles();
				}
				// Claims the next piece unless pause has killed this thread.
				if(ThreadControl.isAlive(fname+site))
					synchronized (MultiThreadDownload.this) { startSingleThread(currentDownloadSite++); }
			}
		}).start();

	}

	/**
	 * Appends only the leading run of finished pieces, stopping at the first UNCOMPLETE or at a piece
	 * whose cache cannot be read, so bytes land in order. Synchronized because every piece thread
	 * calls it.
	 */
	protected synchronized void dealFiles() {
		for (int i = 0; i < threadNum && fileList[i] != UNCOMPLETE; i++) {
			if (fileList[i] == COMPLETE) {
				try{
				DataFileUtils file = new DataFileUtils(directory,fname+i,true);
				dataFile.append(file.getBytes());
				file.delete();
				fileList[i] = DEAL;
				saveConfig();
				// Appending the last piece finishes the file: workers are killed and the .cfq file
				// is removed, so alreadyDownload will report the download as done.
				if(i==threadNum-1){
					pause();
					deleteConfigFile();
				}
				currentDealSite = i;
				// Progress is reported as the start offset of the piece just appended, not its
				// end.
				if(callback!=null)callback.downloadSite(contentLength, SIZE*i);
				}catch(IOException e){ e.printStackTrace(); break;}
			}
		}
	}

	public void pause() {
		stopThread();
	}

	private void stopThread() {
		ThreadControl.killThread("MULTITHREAD_THREAD_D");
		// Uses the same fname plus index names that the workers were created under.
		for(int i=0;i<fileList.length;i++)
			ThreadControl.killThread(fname+i);
	}
	
	private void saveConfig() {
		try {
			configQueue.clear();
			// Rewrites every state, each prefixed with *, replacing the previous contents.
			for (int i = 0; i < fileList.length; i++)
				configQueue.append("*" + fileList[i]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike pause, this also discards the target, the piece caches and the .cfq file, so the next
	 * start begins from nothing.
	 */
	public void stop(){
		pause();
		deleteAllFiles();
	}
	
	private void deleteAllFiles(){
		try {
		 deleteDataFile();
		 deleteCachesFiles();
		 deleteConfigFile();
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
	
	private void deleteConfigFile() throws IOException{
		if(configQueue!=null)configQueue.delete();
	}
	
	private void deleteDataFile() throws IOException{
		if(dataFile!=null)dataFile.delete();
	}
	
	private void deleteCachesFiles() throws IOException{
		if(fileList!=null)
			for (int i = 0; i < fileList.length; i++){
				new TextFileUtils(directory, fname + i).delete();
			}
			
	}
   public int getContentLength(){
	   return contentLength;
   }
   public int getCurrentThreadCount(){
	   return threadCount;
   }
   public int getTotalThreadCount(){
	   return threadNum;
   }
   public int getCompletedSite(){
	   return currentDealSite;
   }
   public String getAbsolutePath(){
	   File file = new File(directory,fname);
	   // Returns null until the target file exists on disk.
	   return file.exists()?file.getAbsolutePath():null;
   }

	protected MultiThreadDownload setFileName(String fname) {
		this.fname = fname;
		return this;
	}
	private String fname;

	protected MultiThreadDownload setDirectory(String directory) {
		this.directory = directory;
		return this;
	}
	
	private OnMultiThreadListener callback;
	public void setOnMultiThreadListener(OnMultiThreadListener l){
		callback = l;
	}
	public interface OnMultiThreadListener{
		void downloadSite(long totalBytes,long currentByte);
	}

}
