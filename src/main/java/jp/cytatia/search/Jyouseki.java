package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class Jyouseki {
    public String hashstring;
    public String[] subhashstring = new String[2];
    public void getHash(int teban, BannData bann) {}
}
