/*
 * A serializable holder of 1000 problem strings with a parallel rate array and a count.
 */
package jp.cytatia.easyshogi;

import java.io.Serializable;

class TumeEasyJSON implements Serializable{
	private static final long serialVersionUID = 6255752248513019027L;
	private final static int PROBLEM_NUM=1000;
	public int count=0;
	public String problem[] = new String[PROBLEM_NUM];
	public int rate[] = new int[PROBLEM_NUM];
}
