package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class BannData {
    public static class KomaIn { public int[][] komapos = new int[15][19]; }
    public int[] bann = new int[128];
    public long hashcodebann, hashcodemoti;
    public KomaIn[] komain = { new KomaIn(), new KomaIn() };
    public static int POS(int teban) { return teban == 1 ? 0 : 1; }
    public static int RPOS(int teban) { return teban == 1 ? 1 : 0; }
    public static int OXY(int te) { return (te & 0x7fff) >> 7; }
    public static int NXY(int te) { return te & 0x7f; }
    public void BannSyoki(int teai) {}
    public void Susumeru(int teban, int te) {}
    public void Modosu() {}
    public boolean IsOute(int teban) { return false; }
    public boolean IsTumi(int teban) { return false; }
    public boolean IsEnable(int teban, int te, boolean flag) { return false; }
    public void ReverseBann() {}
    public int ReverseSasite(int te) { return te; }
    public void ResetUpdateKiki() {}
    public int GetUpdateKiki(int pos) { return 0; }
    public void GetHashCodeBefore(int n, HashCode code) {}
    public void ChangeHashCode(HashCode code, int teban, int te, int koma, int tori) {}
    public int getbann(int pos) { return bann[pos]; }
    public int getmotidata(int side, int kind) { return 0; }
    public int getkomanum(int side, int kind) { return 0; }
    public int getkomap(int side, int kind, int n) { return 0; }
    public int getallkikinum(int side, int pos) { return 0; }
    public int getkikinum(int side, int pos) { return 0; }
    public int getkikiplace(int side, int pos, int n) { return 0; }
    public int getkikinum2(int side, int pos) { return 0; }
    public int getkikiplace2(int side, int pos, int n) { return 0; }
    public int getbannx(int pos) { return pos / 10; }
    public int getbanny(int pos) { return pos % 10; }
    public boolean isbangai(int pos) { return false; }
}
