/*
 * Serializable holder for a linked list of image strings.
 */
package com.norlanor.tingtashuo.request;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ImgLinkedListBean implements Serializable {
	private static final long serialVersionUID = 7299941647320366468L;
	private LinkedList<String> mLinkedList;

	public LinkedList<String> getmLinkedList() {
		return mLinkedList;
	}

	/**
	 * The list is cast, not copied, so it must be a LinkedList or a ClassCastException is thrown.
	 */
	public void setmLinkedList(List<String> mSelectedImage) {
		this.mLinkedList = (LinkedList<String>) mSelectedImage;
	}

}
