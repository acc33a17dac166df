package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class Sasite {
    public int[] te = new int[1024], flag = new int[1024], priority = new int[1024];
    public double[] prob = new double[1024];
    public int num, allnum, index;
    public void Add(int te, int flag, int dummy) {}
    public void PrioritySortDown() {}
    public void Reset() {}
}
