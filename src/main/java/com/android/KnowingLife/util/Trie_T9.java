/*
 * Builds a trie of contact keys with one character per node, so a key sequence can be matched from
 * its full spelling or by jumping between key starts. add walks the keys in order and links nodes
 * plus shortcut edges; compare treats every node as equal.
 */
package com.android.KnowingLife.util;

import com.android.KnowingLife.model.entity.Contact;
import com.android.KnowingLife.model.entity.Node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class Trie_T9 implements Comparator<Node>{
	HashMap<String, ArrayList<Object>> index;
	Node root =null;
	private static char[][] t9Keys = new char[][] { { '0' }, { '1' }, { '2', 'A', 'B', 'C' },
			{ '3', 'D', 'E', 'F' }, { '4', 'G', 'H', 'I' }, { '5', 'J', 'K', 'L' },
			{ '6', 'M', 'N', 'O' }, { '7', 'P', 'Q', 'R', 'S' }, { '8', 'T', 'U', 'V' },
			{ '9', 'W', 'X', 'Y', 'Z' } };
	
	public Trie_T9(){
		root = new Node();
		this.index = new HashMap<String, ArrayList<Object>>();
	}
	
	/**
	 * Children are grouped by character, then by character plus overall position, so the same
	 * letter at different positions gets separate nodes. For ["li","ming"]: root leads to l0, then
	 * i1, then m2; because pre is l0 and j is 1, l0 and root also reach m2, so "lm" and "m" both
	 * lead into the second key.
	 */
	public void add(ArrayList<String> keyLists, int lc, Contact contact) {
		Node startNode = this.root;

		Node pre = null;
		
		int keyListsSize = keyLists.size();
		// position counter runs across all keys of the list
		int keyIndex = 0;
		for (int j = 0; j < keyListsSize; j++)  {
			String key = keyLists.get(j);
			if (key == null) {
				key = "";
			}
			
			int keySize = key.length();
			for (int i = 0; i < keySize; i++) {
				
				char c = key.charAt(i);
				
				String str = c + "" + keyIndex;

				HashMap<String, Node> map = startNode.next.get(c);
				Node n = null;

				if (map == null) {
					n = new Node(c, j == keyListsSize - 1 ? lc : 0, startNode.lv + 1, startNode);
					
					map = new HashMap<String, Node>();
					map.put(str, n);
					startNode.next.put(c, map);
				} else {
					n = map.get(str);
					if (n == null) {
						n = new Node(c, j == keyListsSize - 1 ? lc : 0, startNode.lv + 1, startNode);
						map.put(str, n);
					}
				}

				if (i == 0) {
					if (pre != null) {
						HashMap<String, Node> nextNodes = pre.next.get(c);
						if (nextNodes == null) {
							pre.next.put(c, map);
						} else {
							nextNodes.put(str, n);
						}
					}
					if (j != 0) {
						HashMap<String, Node> rootMap = root.next.get(c);
						if (rootMap == null) {
							root.next.put(c, map);
						} else {
							rootMap.put(str, n);
						}
					}
					// A one-character key gets no shortcut from itself to the next key's start.
					pre = (keySize > 1 ? n : null);
				}
				keyIndex ++;
				startNode = n;
			}
		}
	}
	
	@Override
	public int compare(Node lhs, Node rhs) {
		return 0;
	}
	
}
