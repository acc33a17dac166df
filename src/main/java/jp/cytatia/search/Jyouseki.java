package jp.cytatia.search;

/**
 * 定跡の検索キー (GameView.jhash のキー)。
 * hashstring = 手番 + 盤 + 持ち駒, subhashstring[0] = 手番 + 盤 (持ち駒を除く),
 * subhashstring[1] = 手番 + 手番側の陣 (自陣の3段) だけ。
 * 盤は 1段目から 9段目まで, 各段を 9筋から 1筋へ 1升 1文字 ('.' 空き, 先手 'A'+駒種, 後手 'a'+駒種)。
 */
public class Jyouseki {
    public String hashstring;
    public String[] subhashstring = new String[2];

    public void getHash(int teban, BannData bann) {
        String side = teban == 1 ? "+" : "-";
        StringBuilder board = new StringBuilder(side), camp = new StringBuilder(side), hand = new StringBuilder();
        for (int y = 1; y <= 9; y++)
            for (int x = 9; x >= 1; x--) {
                int p = bann.getbann(x * 10 + y);
                char c = p == 0 ? '.' : p > 0 ? (char) ('A' + p) : (char) ('a' - p);
                board.append(c);
                if (teban == 1 ? y >= 7 : y <= 3) camp.append(c);
            }
        for (int s = 0; s < 2; s++)
            for (int k : BannData.DROP_KIND) hand.append((char) ('0' + bann.getmotidata(s, k)));
        subhashstring[0] = board.toString();
        subhashstring[1] = camp.toString();
        hashstring = board + hand.toString();
    }
}
