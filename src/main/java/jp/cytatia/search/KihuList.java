package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class KihuList {
    public static final String NAME_PLAYER_MAN = "人間";
    public static final String NAME_COMPUTER_EASYRANDOM = "COM(ランダム)";
    public static final String NAME_COMPUTER_EASYNORMAL = "COM(普通)";
    public int teban = 1, init_teban = 1, isrev = 1, nowtesuu, maxtesuu, teai, countSen;
    public int[] kihu = new int[1024], player = new int[2], init_bann = new int[128], listSen = new int[600];
    public int[][] init_motidata = new int[2][16];
    public String[] kihuKI2 = new String[1024];
    public KihuList(BannData bann) {}
    public void First() {}
    public void Last() {}
    public void Prev() {}
    public void Next() {}
    public void Direct(int n) {}
    public void Matta(int n) {}
    public String WriteKihu(int te, int mode) { return ""; }
    public String getTriangleString(int n) { return ""; }
    public String getKIFString(int n) { return ""; }
    public String getBBSString() { return ""; }
    public int getComputerLevelFromString(String s) { return 0; }
    public void ReverseKihu() {}
    public void LoadBoardCSA(String csa) {}
    public void LoadKIF(String dir, String name, String text, boolean reverse) {}
    public int TransFromCSA(int teban, String csa) { return 0; }
}
