/*
 * Trie-style node: it holds a character, an int value, a depth level and a parent link, and its
 * children are grouped by character and then by a String key. The no-argument constructor builds a
 * parentless root at level 0.
 */
package com.android.KnowingLife.model.entity;

import java.util.HashMap;

/**********************************************************************************
 * 文件名	: Node.java
 * 功能		: 树节点，用于构建词条树
 **********************************************************************************/
public class Node {
	public char ch;
	public int val;
	public int lv;
	public HashMap<Character, HashMap<String, Node>> next;
	public Node father;
	
	public Node(char ch, int val, int lv, Node father) {
		this.ch = ch;
		this.val = val;
		this.lv = lv;
		this.father = father;
		this.next = new HashMap<Character, HashMap<String, Node>>();
	}
	
	public Node() {
		this.next = new HashMap<Character, HashMap<String, Node>>();
		this.lv = 0;
	}

}
