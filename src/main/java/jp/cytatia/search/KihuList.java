/*
 * Keeps a game record as move codes on top of the shared BannData, with a start position copied
 * from the board, and converts it to and from notation, CSA and KIF. Navigation replays from the
 * start: goTo resets the board to the start position, plays every recorded move with Susumeru
 * while rebuilding kihuKI2, then unplays with Modosu down to the target ply. Recording expects the
 * caller to play the move after WriteKihu. LoadKIF and LoadBoardCSA instead replace the board and
 * begin a fresh record through newRecord.
 */
package jp.cytatia.search;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 棋譜: kihu[1..maxtesuu] (1-based), kihuKI2[i] = i 手目の表記, nowtesuu 手目までを共有の盤 (BannData) に指した状態。
 * isrev = -1 は盤を回して記録した棋譜 (表記と KIF は元の向きで書く)。player[] は (内部の) 手番側ごとの
 * コンピュータのレベル (0 = 人間)。
 */
public class KihuList {
    public static final String NAME_PLAYER_MAN = "人間";
    public static final String NAME_COMPUTER_EASYRANDOM = "COM(ランダム)";
    public static final String NAME_COMPUTER_EASYNORMAL = "COM(普通)";
    /**
     * teban and init_teban are +1 or -1; isrev is 1 for an unrotated record and -1 for a rotated
     * one; teai indexes TEAI.
     */
    public int teban = 1, init_teban = 1, isrev = 1, nowtesuu, maxtesuu, teai, countSen;
    /**
     * kihu[0] is never written, so it reads as 0, meaning no previous move, when ply 1 is
     * replayed.
     */
    public int[] kihu = new int[1024], player = new int[2], init_bann = new int[128], listSen = new int[600];
    public int[][] init_motidata = new int[2][16];
    public String[] kihuKI2 = new String[1024];

    static final String ZEN = "０１２３４５６７８９";
    static final String KAN = "〇一二三四五六七八九";
    static final String[] NAME = {"", "歩", "香", "桂", "銀", "角", "飛", "と", "成香", "成桂", "成銀", "馬", "龍", "金", "玉"};
    /**
     * Indexed by piece kind, one character each, for board diagrams; index 0 marks an empty
     * square.
     */
    static final String BOD_NAME = "・歩香桂銀角飛と杏圭全馬龍金玉";
    static final String[] CSA = {"", "FU", "KY", "KE", "GI", "KA", "HI", "TO", "NY", "NK", "NG", "UM", "RY", "KI", "OU"};
    static final String[] TEAI = {"平手", "香落ち", "角落ち", "飛車落ち", "二枚落ち", "四枚落ち", "六枚落ち", "八枚落ち", "十枚落ち"};

    private final BannData bann;

    //  共有の盤の今の局面を棋譜の開始局面にする
    public KihuList(BannData bann) {
        this.bann = bann;
        // The record starts empty, with the board as it stands now as its start position.
        setInit();
    }

    private void setInit() {
        // Copies all 128 board entries, not only the 81 playing squares.
        System.arraycopy(bann.bann, 0, init_bann, 0, 128);
        for (int s = 0; s < 2; s++)
            for (int k = 0; k < 16; k++) init_motidata[s][k] = bann.getmotidata(s, k);
    }

    //--------------------------------------------------------
    //  局面移動 (k 手目まで指した局面にする)。表記 kihuKI2 も開始局面から作り直す
    private void goTo(int k) {
        // Clamps the target ply to 0..maxtesuu.
        k = Math.max(0, Math.min(k, maxtesuu));
        bann.SetBann(init_bann, init_motidata);
        teban = init_teban;
        // Replaying every move, not just up to k, regenerates every notation string against the
        // board just before that move and the move before it.
        for (nowtesuu = 0; nowtesuu < maxtesuu; nowtesuu++) {
            kihuKI2[nowtesuu + 1] = notation(bann, teban, kihu[nowtesuu + 1], kihu[nowtesuu], isrev == -1, false);
            bann.Susumeru(teban, kihu[nowtesuu + 1]);
            teban = -teban;
        }
        // Unplays back down to ply k; Modosu undoes moves in the reverse order of Susumeru.
        for (; nowtesuu > k; nowtesuu--) {
            bann.Modosu();
            teban = -teban;
        }
    }

    public void First() { goTo(0); }
    public void Last() { goTo(maxtesuu); }
    public void Prev() { goTo(nowtesuu - 1); }
    public void Next() { goTo(nowtesuu + 1); }
    //  n+1 手目を指した局面
    public void Direct(int n) { goTo(n + 1); }

    //  n 手戻して, それ以降の棋譜を捨てる
    public void Matta(int n) {
        goTo(nowtesuu - n);
        // Later moves are dropped by shrinking maxtesuu; their entries stay in the arrays but fall
        // out of range.
        maxtesuu = nowtesuu;
    }

    //  mode 0: te を nowtesuu+1 手目として記録する (指すのは呼び出し側)。どちらのモードも表記を返す
    public String WriteKihu(int te, int mode) {
        // Notation is built before the move is played, because it reads the moving piece from the
        // board.
        String s = notation(bann, teban, te, nowtesuu > 0 ? kihu[nowtesuu] : 0, isrev == -1, false);
        if (mode == 0) {
            // At ply 0 the current board becomes the start position, so the first recorded move
            // fixes where replay begins.
            if (nowtesuu == 0) {
                setInit();
                init_teban = teban;
            }
            kihu[nowtesuu + 1] = te;
            kihuKI2[nowtesuu + 1] = s;
        }
        return s;
    }

    //  n+1 手目の ▲/△ (元の向きの先手が ▲)
    public String getTriangleString(int n) {
        // With init_teban 1 and isrev 1, n=0 gives 1 and so ▲, while n=1 gives -1 and so △; a
        // rotated record swaps the two.
        return init_teban * ((n & 1) == 0 ? 1 : -1) * isrev == 1 ? "▲" : "△";
    }

    //  盤を回した棋譜にする (isrev を反転, 先後と player を入れ替える)
    public void ReverseKihu() {
        isrev = -isrev;
        init_teban = -init_teban;
        int p = player[0];
        player[0] = player[1];
        player[1] = p;
        // Rotates every recorded move through BannData.ReverseSasite.
        for (int i = 1; i <= maxtesuu; i++) kihu[i] = bann.ReverseSasite(kihu[i]);
        int[] b = new int[128];
        // Square s maps to 110-s (77 to 33), and the piece sign flips so the colours swap; only
        // squares for which isbangai returns true are copied.
        for (int i = 11; i < 100; i++) if (bann.isbangai(i)) b[110 - i] = -init_bann[i];
        init_bann = b;
        // The hands swap sides along with the board.
        init_motidata = new int[][]{init_motidata[1], init_motidata[0]};
        // Replays from the rotated start up to the same ply number.
        goTo(nowtesuu);
    }

    //--------------------------------------------------------
    //  表記: ７六歩, 同　歩, ２二角成, ２二角不成, ５五角打, パス。kif なら移動元 (77) を付ける。
    //  flip なら升目を元の向き (110-pos) で書く
    static String notation(BannData b, int teban, int te, int prev, boolean flip, boolean kif) {
        if (te == 0) return "パス";
        // Bits 0-6 hold the destination, bits 7-14 the origin and bit 15 promotion; an origin
        // below 11 marks a drop whose kind comes from DROP_KIND.
        int to = te & 0x7f, from = (te & 0x7fff) >> 7;
        int k = from < 11 ? BannData.DROP_KIND[from] : Math.abs(b.bann[from]);
        StringBuilder sb = new StringBuilder();
        // Same-square notation is used when the previous move landed on this destination; a
        // one-character piece name gets a full-width space after 同.
        if (prev != 0 && (prev & 0x7f) == to) {
            sb.append(NAME[k].length() == 1 ? "同　" : "同");
        } else {
            // The file is written as a full-width digit and the rank as a kanji numeral, so 76
            // becomes ７六.
            int t = flip ? 110 - to : to;
            sb.append(ZEN.charAt(t / 10)).append(KAN.charAt(t % 10));
        }
        sb.append(NAME[k]);
        if (from < 11) return sb.append("打").toString();
        // Kinds 1..6 that touch the promotion zone at either end without the promotion bit are
        // marked 不成; gold, king and promoted kinds never are.
        if ((te & 0x8000) != 0) sb.append("成");
        else if (k <= 6 && (zone(teban, from) || zone(teban, to))) sb.append("不成");
        if (kif) sb.append('(').append(flip ? 110 - from : from).append(')');
        return sb.toString();
    }

    private static boolean zone(int teban, int pos) {
        // The first player's zone is ranks 1-3 and the second player's is ranks 7-9.
        return teban == 1 ? pos % 10 <= 3 : pos % 10 >= 7;
    }

    //--------------------------------------------------------
    //  CSA の指し手 ("7776FU", 打つ手は "0055KA", 先頭の +/- は無視) を今の盤での指し手にする
    public int TransFromCSA(int teban, String csa) {
        // Example: "7776FU" gives origin 77, destination 76 and kind 1, so the move is
        // 77*128+76=9932.
        String s = csa.charAt(0) == '+' || csa.charAt(0) == '-' ? csa.substring(1) : csa;
        int from = Integer.parseInt(s.substring(0, 2)), to = Integer.parseInt(s.substring(2, 4));
        int k = csaKind(s.substring(4, 6));
        // For a drop, HAND_INDEX turns the piece kind into the origin code.
        if (from == 0) return BannData.HAND_INDEX[k] * 128 + to;
        int te = from * 128 + to;
        // A promoted kind named for a piece that is still unpromoted on its origin square means
        // this move promotes, so the promotion bit is set.
        if (k >= 7 && k <= 12 && Math.abs(bann.bann[from]) <= 6) te |= 0x8000;
        return te;
    }

    private static int csaKind(String c) {
        // An unknown code gives kind 0.
        for (int k = 1; k < CSA.length; k++) if (CSA[k].equals(c)) return k;
        return 0;
    }

    //  CSA の局面 (改行を除いて連結したもの: P1..P9, P+/P- の持ち駒や配置, 手番 +/-) から新しい棋譜を始める
    public void LoadBoardCSA(String csa) {
        int[] b = new int[128];
        int[][] m = new int[2][16];
        int t = 1, i = 0, n = csa.length();
        boolean rows = false;
        while (i < n) {
            char c = csa.charAt(i);
            // A P1..P9 row lists files 9 down to 1 in three-character cells: " * " for empty, or +
            // or - followed by a two-letter kind.
            if (c == 'P' && i + 1 < n && csa.charAt(i + 1) >= '1' && csa.charAt(i + 1) <= '9') {
                int rank = csa.charAt(i + 1) - '0';
                i += 2;
                rows = true;
                for (int f = 9; f >= 1 && i < n; f--) {
                    if (csa.charAt(i) == ' ' && i + 1 < n && csa.charAt(i + 1) == '*') {
                        i += 2;
                        if (i < n && csa.charAt(i) == ' ') i++;
                    } else if ((csa.charAt(i) == '+' || csa.charAt(i) == '-') && i + 3 <= n) {
                        b[f * 10 + rank] = csaKind(csa.substring(i + 1, i + 3)) * (csa.charAt(i) == '+' ? 1 : -1);
                        i += 3;
                    } else break;
                }
            } else if (c == 'P' && i + 1 < n && (csa.charAt(i + 1) == '+' || csa.charAt(i + 1) == '-')) {
                // P+ and P- lines hold four-character entries of square and kind; square 00 adds
                // one piece to that side's hand.
                int sg = csa.charAt(i + 1) == '+' ? 1 : -1;
                i += 2;
                rows = true;
                while (i + 4 <= n && Character.isDigit(csa.charAt(i)) && Character.isDigit(csa.charAt(i + 1))) {
                    int pos = Integer.parseInt(csa.substring(i, i + 2)), k = csaKind(csa.substring(i + 2, i + 4));
                    if (pos == 0) m[BannData.POS(sg)][k]++;
                    else b[pos] = k * sg;
                    i += 4;
                }
            } else if (rows && (c == '+' || c == '-')) {
                // A lone + or -, seen only after some position line, sets the side to move and
                // ends parsing.
                t = c == '+' ? 1 : -1;
                break;
            } else i++;
        }
        // The board is replaced before newRecord copies it as the start position.
        bann.SetBann(b, m);
        newRecord(t, 0);
    }

    private void newRecord(int t, int teai) {
        setInit();
        // isrev is reset here, so the new record is always unrotated.
        init_teban = teban = t;
        this.teai = teai;
        isrev = 1;
        nowtesuu = maxtesuu = 0;
    }

    //--------------------------------------------------------
    //  KIF: 手合割 (または局面図), 先手/後手, 手数 指手(元) の行
    public String getKIFString(int n) {
        BannData b = new BannData();
        b.SetBann(init_bann, init_motidata);
        // A rotated record is turned back, so the output uses the original orientation.
        if (isrev == -1) b.ReverseBann();
        // t0 is the side that moves first in the original orientation.
        int t0 = init_teban * isrev;
        StringBuilder sb = new StringBuilder();
        int found = -1;
        BannData s = new BannData();
        // Looks for a handicap preset whose board matches, whose hands are both empty, and whose
        // first mover fits: the first player for an even game, the second player for a handicap.
        for (int i = 0; i < TEAI.length && found < 0; i++) {
            s.BannSyoki(i);
            if (java.util.Arrays.equals(s.bann, b.bann) && t0 == (i == 0 ? 1 : -1) && handEmpty(b)) found = i;
        }
        if (found >= 0) {
            sb.append("手合割：").append(TEAI[found]).append('\n');
        } else {
            // When no preset matches, a full board diagram is written with both hands and the side
            // to move.
            sb.append("後手の持駒：").append(handString(b, 1)).append('\n');
            sb.append("  ９ ８ ７ ６ ５ ４ ３ ２ １\n+---------------------------+\n");
            for (int r = 1; r <= 9; r++) {
                sb.append('|');
                for (int f = 9; f >= 1; f--) {
                    int p = b.bann[f * 10 + r];
                    // Second-player pieces are marked with a leading v.
                    sb.append(p < 0 ? 'v' : ' ').append(BOD_NAME.charAt(p < 0 ? -p : p));
                }
                sb.append('|').append(KAN.charAt(r)).append('\n');
            }
            sb.append("+---------------------------+\n");
            sb.append("先手の持駒：").append(handString(b, 0)).append('\n');
            sb.append(t0 == 1 ? "先手番\n" : "後手番\n");
        }
        // POS and RPOS of isrev choose which internal side's level is written as the first and the
        // second player.
        sb.append("先手：").append(playerName(player[BannData.POS(isrev)])).append('\n');
        sb.append("後手：").append(playerName(player[BannData.RPOS(isrev)])).append('\n');
        sb.append("手数----指手---------消費時間--\n");
        int t = t0;
        for (int i = 1; i <= maxtesuu; i++) {
            // Each move and its predecessor are rotated back like the board and played on this
            // local copy, so the notation sees the right pieces.
            int te = isrev == -1 ? b.ReverseSasite(kihu[i]) : kihu[i];
            int prev = isrev == -1 ? b.ReverseSasite(kihu[i - 1]) : kihu[i - 1];
            // Time used is always written as zero.
            sb.append(String.format("%4d %s   ( 0:00/00:00:00)\n", i, notation(b, t, te, i > 1 ? prev : 0, false, true)));
            b.Susumeru(t, te);
            t = -t;
        }
        return sb.toString();
    }

    private static boolean handEmpty(BannData b) {
        for (int s = 0; s < 2; s++) for (int k = 1; k < 15; k++) if (b.getmotidata(s, k) != 0) return false;
        return true;
    }

    private static String handString(BannData b, int side) {
        StringBuilder sb = new StringBuilder();
        int[] order = {14, 6, 5, 13, 4, 3, 2, 1};
        for (int k : order) {
            int c = b.getmotidata(side, k);
            if (c == 0) continue;
            sb.append(NAME[k]);
            // Counts up to 19 are written in kanji (12 as 十二, 10 as 十), and a single piece gets no
            // count.
            if (c > 1) sb.append(c >= 10 ? "十" : "").append(c % 10 > 0 ? String.valueOf(KAN.charAt(c % 10)) : "");
            sb.append('　');
        }
        return sb.length() == 0 ? "なし" : sb.toString();
    }

    private static String playerName(int level) {
        // Any level other than 0 or -1 is shown as the normal computer.
        return level == 0 ? NAME_PLAYER_MAN : level == -1 ? NAME_COMPUTER_EASYRANDOM : NAME_COMPUTER_EASYNORMAL;
    }

    //  KIF を読み込む (text が null なら dir/name のファイル, UTF-8)。reverse なら盤を回した棋譜にする
    public void LoadKIF(String dir, String name, String text, boolean reverse) {
        // If reading fails, the method returns early and leaves the current record and board
        // unchanged.
        if (text == null) {
            File file = new File(dir, name);
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                // Reads the whole file into one array sized by the file length.
                byte[] d = new byte[(int) file.length()];
                in.readFully(d);
                text = new String(d, "UTF-8");
            } catch (java.io.IOException e) {
                return;
            }
        }
        String[] lines = text.split("\n");
        int[] b = new int[128];
        int[][] m = new int[2][16];
        int t = 0, rank = 0, ta = 0, start = lines.length;
        boolean bod = false;
        // The header scan stops at the first line that starts with an ASCII digit, because that
        // line begins the move list.
        for (int li = 0; li < lines.length; li++) {
            String l = strip(lines[li]);
            if (l.startsWith("手合割：")) {
                String v = strip(l.substring(4));
                // An unknown handicap name leaves ta at 0, the even game.
                for (int i = 0; i < TEAI.length; i++) if (TEAI[i].equals(v)) ta = i;
            } else if (l.startsWith("後手の持駒：") || l.startsWith("上手の持駒：")) {
                // substring(6) skips the six-character label.
                parseHand(l.substring(6), m[1]);
                bod = true;
            } else if (l.startsWith("先手の持駒：") || l.startsWith("下手の持駒：")) {
                parseHand(l.substring(6), m[0]);
            } else if (l.startsWith("|") && rank < 9) {
                // Each diagram row is read as two-character cells, v or a space followed by a
                // piece character, with 竜 and 王 also accepted; at most nine rows are read.
                rank++;
                bod = true;
                for (int f = 9, j = 1; f >= 1 && j + 1 < l.length(); f--, j += 2) {
                    int k = BOD_NAME.indexOf(l.charAt(j + 1));
                    if (l.charAt(j + 1) == '竜') k = 12;
                    if (l.charAt(j + 1) == '王') k = 14;
                    if (k > 0) b[f * 10 + rank] = l.charAt(j) == 'v' ? -k : k;
                }
            } else if (l.startsWith("後手番") || l.startsWith("上手番")) {
                t = -1;
            } else if (l.startsWith("先手番") || l.startsWith("下手番")) {
                t = 1;
            } else if (!l.isEmpty() && l.charAt(0) >= '0' && l.charAt(0) <= '9') {
                start = li;
                break;
            }
        }
        // A board diagram takes priority over a handicap line.
        if (bod) bann.SetBann(b, m);
        else bann.BannSyoki(ta);
        // An explicit side-to-move line wins. Otherwise a handicap without a diagram starts with
        // -1, and anything else starts with 1.
        newRecord(t != 0 ? t : !bod && ta != 0 ? -1 : 1, bod ? 0 : ta);
        int prev = 0;
        for (int li = start; li < lines.length; li++) {
            String l = strip(lines[li]);
            // Stops at the first variation, so only the main line is loaded.
            if (l.startsWith("変化")) break;
            if (l.isEmpty() || l.charAt(0) < '0' || l.charAt(0) > '9') continue;
            int j = 0;
            while (j < l.length() && l.charAt(j) >= '0' && l.charAt(j) <= '9') j++;
            int te = parseMove(strip(l.substring(j)), prev);
            // Stops at the first move that cannot be parsed or is not legal, keeping the moves
            // already read.
            if (te < 0 || !bann.IsEnable(teban, te, false)) break;
            // WriteKihu stores the move at nowtesuu+1 before it is played, and then both counters
            // advance together.
            WriteKihu(te, 0);
            bann.Susumeru(teban, te);
            teban = -teban;
            maxtesuu = ++nowtesuu;
            prev = te;
        }
        // Leaves the record at its start position.
        goTo(0);
        // Rotation comes after loading, so the moves are first stored in their original
        // orientation.
        if (reverse) ReverseKihu();
    }

    //  KIF の指手 1 つ ("７六歩(77)", "同　歩(77)", "５五角打", "２二角成(88)", "パス")。指手でなければ -1
    private static int parseMove(String s, int prev) {
        if (s.startsWith("パス")) return 0;
        int i, to;
        if (s.startsWith("同")) {
            to = prev & 0x7f;
            i = 1;
            while (i < s.length() && (s.charAt(i) == '　' || s.charAt(i) == ' ')) i++;
        } else {
            if (s.length() < 2) return -1;
            int f = digit(s.charAt(0)), r = digit(s.charAt(1));
            if (f < 1 || r < 1) return -1;
            to = f * 10 + r;
            i = 2;
        }
        int k = -1;
        // Tries full piece names first, from the highest kind down.
        for (int n = NAME.length - 1; n >= 1 && k < 0; n--) if (s.startsWith(NAME[n], i)) k = n;
        // Falls back to a single diagram character, with 竜 and 王 also accepted, when no full name
        // matches.
        if (k < 0) {
            if (i >= s.length()) return -1;
            k = BOD_NAME.indexOf(s.charAt(i));
            if (s.charAt(i) == '竜') k = 12;
            if (s.charAt(i) == '王') k = 14;
            if (k <= 0) return -1;
            i++;
        } else i += NAME[k].length();
        String rest = s.substring(i);
        if (rest.indexOf(' ') >= 0) rest = rest.substring(0, rest.indexOf(' '));
        int p = rest.indexOf('(');
        // Without an origin in parentheses the move is a drop, allowed only for kinds 1..6 and 13.
        if (p < 0) return k <= 6 || k == 13 ? BannData.HAND_INDEX[k] * 128 + to : -1;
        int from = Integer.parseInt(rest.substring(p + 1, rest.indexOf(')', p)));
        int te = from * 128 + to;
        // 成 directly after the name sets promotion; 不成 does not start with 成, so it leaves the bit
        // clear.
        if (rest.startsWith("成")) te |= 0x8000;
        return te;
    }

    private static int digit(char c) {
        // Accepts full-width, kanji or ASCII digits and returns -1 otherwise; 〇 gives 0, which
        // parseMove rejects.
        int d = ZEN.indexOf(c);
        if (d < 0) d = KAN.indexOf(c);
        if (d < 0 && c >= '0' && c <= '9') d = c - '0';
        return d;
    }

    private static void parseHand(String s, int[] hand) {
        for (int i = 0; i < s.length(); i++) {
            int k = "・歩香桂銀角飛".indexOf(s.charAt(i));
            if (s.charAt(i) == '金') k = 13;
            if (s.charAt(i) == '玉' || s.charAt(i) == '王') k = 14;
            if (k <= 0) continue;
            int c = 0;
            // A count follows in kanji: 十 sets 10 and a digit after it adds, so 十二 gives 12; with
            // no count the piece counts as one.
            while (i + 1 < s.length() && (KAN.indexOf(s.charAt(i + 1)) > 0 || s.charAt(i + 1) == '十')) {
                i++;
                c = s.charAt(i) == '十' ? 10 : c + KAN.indexOf(s.charAt(i));
            }
            hand[k] += c == 0 ? 1 : c;
        }
    }

    private static String strip(String s) {
        // Trims ASCII spaces, full-width spaces, tabs and carriage returns from both ends.
        int a = 0, e = s.length();
        while (a < e && " 　\t\r".indexOf(s.charAt(a)) >= 0) a++;
        while (e > a && " 　\t\r".indexOf(s.charAt(e - 1)) >= 0) e--;
        return s.substring(a, e);
    }

    //  投稿用の棋譜 (KIF)
    public String getBBSString() { return getKIFString(0); }

    //  対局者名 → player[] の値 (0 人間, -1 ランダム, 1 普通)
    public int getComputerLevelFromString(String s) {
        // Any name that is not recognised maps to level 1, the normal computer.
        if (NAME_PLAYER_MAN.equals(s)) return 0;
        if (NAME_COMPUTER_EASYRANDOM.equals(s)) return -1;
        return 1;
    }
}
