package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class TumeSearch {
    public long sumtime, maxsumtime;
    public int tumekyokumen;
    public TumeSearch(BannData bann, Debug debug, Search search, int tume_size, int tume_node) {}
    public void Init() {}
    public void setParam(long size, long node) {}
    public int TumeSearchRoot(int teban, BestData best) { return 0; }
    public boolean TumeSyougiInside(BestData best, int teban, int ply, int mode) { return false; }
    public boolean TumeReSearch(int teban, BestData best, BestData route, int ply) { return false; }
    public void AdjustTumeLog(int teban, BestData best, int ply) {}
    public boolean TumeSearchUseLog(BestData best, int teban, int ply) { return false; }
    public int GetEscapeAngle(int teban, int ply) { return 0; }
    public int TumeSearchMain(int teban, int node, int depth, boolean a, boolean b, int[] line) { return 0; }
    public boolean TumeSearchCom(int teban, Fetch fetch, int depth, boolean a) { return false; }
    public static boolean GetFlagIsTumi(int s, int f) { return false; }
    public static int AddFlagTumi(int s, int f) { return f; }
    public static boolean GetFlagLogSearch(int s, int f) { return false; }
    public static int GetFlagTumeIndex(int s, int f) { return 0; }
    public static int AddFlagNonLogSearch(int f) { return f; }
    public static int RemoveFlagNonLogSearch(int f) { return f; }
    public static int AddFlagSearchMyKing(int f) { return f; }
    public static int RemoveFlagSearchMyKing(int f) { return f; }
    public static boolean GetFlagSearchedMyKing(int f) { return false; }
    public static int RemoveFlagSearchedMyKing(int f) { return f; }
    public static boolean GetFlagSearched(int f) { return false; }
    public static int RemoveFlagSearched(int f) { return f; }
}
