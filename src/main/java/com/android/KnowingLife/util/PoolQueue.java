/*
 * Keeps at most 800 values in insertion order: keyQueue fixes the eviction order and valueMap
 * holds the values, and offer evicts the oldest key once the queue is full. instance() hands out
 * one shared raw-typed instance, created lazily under synchronization; the other methods are
 * unsynchronized.
 */
package com.android.KnowingLife.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

// 支持hashmap的队列，对先加入的值进行缓存，当满的时候按照队列的先进先出把旧的数据删除
public class PoolQueue<T> {
	
	private Queue<String> keyQueue;
	private HashMap<String,T> valueMap;
	private int maxSize;
	
	static private  PoolQueue sharedInstance = null;
	
	static public synchronized PoolQueue instance(){
		if (sharedInstance == null) {
			sharedInstance = new PoolQueue();
		}
		
		return  sharedInstance;
	}
	
	
	private PoolQueue(){
		
		keyQueue = new LinkedList<String>();
		valueMap = new HashMap<String, T>();
		maxSize = 800;
	}
	
	public void offer(String key, T value){
		if (keyQueue.size() >= maxSize){
			poll();
		}
		
		// A duplicate key is queued twice but mapped once, so polling its older copy drops the
		// current value too.
		keyQueue.offer(key);
		valueMap.put(key, value);
	}
	
	public T peek(){
		
		String key1 = keyQueue.peek();
		T e1 = valueMap.get(key1);
		return e1;
	}
	
	public T element(){
		
		String key1 = keyQueue.element();
		T e1 = valueMap.get(key1);
		return e1;
	}
	
	public T poll(){
		
		// On an empty queue poll returns null, while remove and element throw
		// NoSuchElementException.
		String key1 = keyQueue.poll();
		T e1 = valueMap.get(key1);
		valueMap.remove(key1);
		return e1;
	}
	
	public T remove(){
		String key1 = keyQueue.remove();
		T e1 = valueMap.get(key1);
		valueMap.remove(key1);
		return e1;
	}
	
	public boolean empty(){
		return keyQueue.isEmpty();
	}
	
	public String toString(){
		return keyQueue.toString();
	}
	
	public T get(String key){
		return valueMap.get(key);
	}
	
	public Boolean containsKey(String key){
		return valueMap.containsKey(key);
	}
	
}
