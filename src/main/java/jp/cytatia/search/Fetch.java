package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class Fetch {
    public int status, te, index, count, qnum;
    public boolean analyzeflag, ansflag, problemflag, tumeflag, instflag, tume_result;
}
