/*
 * Game-tree search for a shogi position held in BannData. Start and StartProblem flip the board so
 * the side to move is always side 1, clear per-search state and call the recursive Best or
 * BestProblem. These walk the tree by pairing bann.Susumeru with bann.Modosu. Start first tries
 * TumeSearch, the opening-book picker evalJyouseki and Tumero, and runs iterative deepening from
 * depth 1 to maxdepth only when none of them yields a move. Best generates moves in stages (hash
 * move, quick moves and captures, then BasicMove), applies null-move pruning, extends leaves
 * through IsLeaf, tracks mate state in the bit words of best.tumi and stores finished nodes in
 * HashContents. The current line lives in route, the best line and the shared alpha/beta window in
 * best, and one Sasite buffer per ply in sasite; setThinkParam or setThinkParamAndroid set
 * maxdepth, thinklimit and the mate-search limits that Start then uses.
 */
package jp.cytatia.search;

public class Search {

    //--------------------------------------------------------
    //  フィールド
    //--------------------------------------------------------
    //  文字列
    public String             output     = ""    ;         //  デバッグ出力用
    //  盤データ
    private BannData          bann            ;         //  盤面管理
    /**
     * Incremented for every node entered by BestProblem, Best and TermSearch and stored in that
     * node's Sasite.index, so each move list gets a distinct number within one search; Start and
     * StartProblem set it back to 1.
     */
    private int               nindex          ;         //  インデックス
    private Debug             debug           ;         //  読みデバッグ
    //  定跡処理
    private KihuList          kihu            ;         //  記譜データ
    /**
     * When true, Start sets jiki.jiki to 1 and replays its deepening loop after banning good root
     * moves at random; oboetate_count counts the Start calls in which at least one such ban
     * happened.
     */
    public  boolean           oboetate_flag   ;         //  覚えたて用フラグ
    public  int               oboetate_count  ;         //  覚えたて用定跡数
    //  読みデータ
    public  Sasite[]          sasite               ;     //  指し手
    /**
     * One entry per ply: while route_force_flag is set, Best skips at that ply every move that
     * differs from a nonzero entry; the constructor fills all sixteen entries with -1.
     */
    public  int[]             route_force          ;     //  強制読み筋指し手
    public  boolean           route_force_flag     ;     //  読み筋強制用フラグ
    public  EvalJ             evalj           ;         //  中盤評価関数オブジェクト
    private EvalS             evals           ;         //  終盤評価関数オブジェクト
    public  EvalStudy         evalst          ;         //  詰みを考慮した評価値オブジェクト
    public  BestData          best            ;         //  最善手数列
    private BestData          route           ;         //  探索中読み筋データ
    /**
     * Transposition table shared by every search call; Start clears it only when newgame_flag is
     * set, so entries and their mate bits carry over between the moves of one game.
     */
    public  HashContents      hash            ;         //  ハッシュテーブル／トランスポジション
    public  TumeSearch        tume            ;         //  詰み探索
    public  Tumero            tumero          ;         //  詰めろ探索
    public  EvalSasite        evalte          ;         //  指し手による評価値差分
    public  MakeAll           make            ;         //  全指し手生成
    public  MakeDef           makedef         ;         //  受け手
    public  MakeSasite        makes           ;         //  探索の指し手生成
    public  MakeOute          makeou          ;         //  生成：王手
    public  Jiki              jiki            ;         //  自玉の形判定
    /**
     * Scratch hash code reused by SpecialPrioritySort, IsRepeatHorizonEffect and
     * TumeSearchUseLogProc; each fills it before reading it, so no value survives from one of them
     * to another.
     */
    private HashCode          hashtemp        ;         //  探索用の一時ハッシュコード
    /**
     * Indexed directly by a move code, so move codes must stay below 65536; a 1 makes Best skip
     * that move at the root only. Start fills it from the game record and from the oboetate loop,
     * StartProblem only clears it.
     */
    private int[]             restrict_te     ;         //  ルートで指さない手のフラグ
    //  読みパラメータ
    public  int               thinklevel      ;         //  強さ／思考時間等の設定値
    /**
     * Milliseconds, compared against the time elapsed since start_time as measured by
     * System.currentTimeMillis.
     */
    public  long              thinklimit      ;         //  思考時間の上限
    /**
     * Depth in plies per pass; Best treats a node as a leaf candidate once current_num has fallen
     * to -best.maxdepth, and IsLeaf allows at most two plies beyond that.
     */
    public  int               maxdepth        ;         //  最大読み深度
    //  作戦
    public  int               tactics         ;         //  作戦設定
    /**
     * Set to 1 by evalJyouseki only when a match==2 book move received the higher bonus of 10;
     * every evalJyouseki call first resets it to 0.
     */
    public  int               evalftype       ;         //  評価の種類(0:評価関数 1:定跡)
    //  読み状態
    public  boolean           tumerare        ;         //  詰まされフラグ
    /**
     * Only converted here when the board is flipped back at the end of Start, and only while
     * tumerare is set; FlagReset clears tumerare at the start of each search.
     */
    public  int               tumerare_te     ;         //  詰まされ時の指し手
    /**
     * Reference for the thinklimit checks in BestProblem and Best; it is set just before the
     * deepening loop, so the mate, book and tumero phases of Start do not count, and oboetate
     * restarts do not reset it.
     */
    private long              start_time      ;         //  読み開始時間
    //  外部連携
    public  boolean           stopflag        ;         //  読み停止フラグ
    //  生成フラグ
    public  static final int QUICK_PERM      = 0x01;    //  即詰み省略生成
    /**
     * Bits of best.makeperm: IsLeaf subtracts ORDINARY_PERM from a node it extends, and SecondMake
     * then adds nothing there, so extended leaves search only first-stage moves.
     */
    public  static final int ORDINARY_PERM   = 0x02;    //  通常の生成
    public  static final int NULL_PERM       = 0x04;    //  Nullmove生成
    //  生成パターン
    public  static final int ALL_PERM        = 0x07;    //  全部生成する(QUICK_PERM→ORDINARY_PERM)
    
    /**
     * Used two ways: ORed into route.flag of a move after which the side to move was in check, and
     * added to the move Start returns when TumeSearchRoot reported 1; it lies above the 16-bit
     * move codes that restrict_te is sized for.
     */
    public  static final int TUMI_COMPLETE   = 0x10000; //  詰んでいる
    /**
     * States of the staged generation loop in Best: FIRST leads to SECOND and SECOND to LOOPEND,
     * while AVOID re-reads every generated move. The loop runs while makeflag is below
     * MAKE_LOOPEND, so both end states stop it, but only MAKE_LOOPEND lets the losing-position
     * test switch to MAKE_AVOID.
     */
    public  static final int MAKE_FIRST      = 1;       //  最初の生成
    public  static final int MAKE_SECOND     = 2;       //  二回目の生成
    public  static final int MAKE_AVOID      = 9;       //  全指し手を対象にする生成
    public  static final int MAKE_LOOPEND    = 10;      //  生成ループ終了
    public  static final int MAKE_LOOPEND2   = 11;      //  生成ループ終了（打ち切り）
    //　駒の種類と近傍の方向
    private int[]             data =                //  打つ駒
    {1,2,3,4,13,5,6};
    /**
     * Eight neighbour offsets of a square on a board whose rows are ten apart, ended by 0, where
     * the scans in SetTumeFlag stop.
     */
    private int[]             move =                //  近くの場所
    {-1,-11,9,-10,10,1,-9,11,0};

    //--------------------------------------------------------
    //  コンストラクタ
    //--------------------------------------------------------
    //  コンストラクタ
    public Search(BannData bann,Debug debug,KihuList kihu,int hashsize,int tume_size,int tume_node){
       // Only references are stored; the board, debug sink and game record are shared with the
       // caller and changed in place by Start, which flips the board and empties kihu.countSen.
       this.bann = bann;
       this.debug = debug;
       this.kihu = kihu;

       //  指し手バッファと強制読み筋の確保
       sasite = new Sasite[16];
       // Sixteen per-ply buffers, because Best and BestProblem stop recursing at ply 14 and still
       // write child entries one ply deeper.
       route_force = new int[16];

       for(int i=0;i<16;i++){
         sasite[i] = new Sasite();
         route_force[i] = -1;
       }
       route_force_flag = false;

       //  評価関数設定
       evalj = new EvalJ(bann);
       evals = new EvalS(bann);

       // 詰めを考慮した評価
       evalst= new EvalStudy(bann);

       //  最善手設定
       best = new BestData();
       // route records the line currently being searched, best the best line and the shared
       // window; each pass sets the same maxdepth on both.
       route = new BestData();

       hash = new HashContents(bann,hashsize);

       //  詰み探索設定
       tume = new TumeSearch(bann,debug,this,tume_size,tume_node);
       tumero = new Tumero(bann,this,debug);

       //  局面評価
       evalte = new EvalSasite(bann,kihu);

       //  指し手生成設定
       make = new MakeAll(bann);
       makedef = new MakeDef(bann);
       makes = new MakeSasite(bann);
       makeou = new MakeOute(bann);
       jiki = new Jiki(bann);

       hashtemp = new HashCode();
       restrict_te = new int[65536];
       //  読みパラメータ
       thinklevel = 1;                  //  思考レベル
       thinklimit = 5000;               //  思考時間
       maxdepth = 3;                    //  読み深度
       tactics = -1;                    //  作戦フラグ
       evalftype = 0;                   //  評価フラグ
    }

    /**
     * Unlike setThinkParam, the depth comes straight from m and the time limit is fixed at 5000
     * ms. Tumero gets zero parameters and the mate search gets 1000000 with 1000 as its second
     * argument. oboetate_flag ends false whatever l is.
     */
    public void setThinkParamAndroid(int l,int t,int m){
        thinklevel = l;
        tactics = t;

        if(l == -1){
            oboetate_flag = false;
        } else {
            oboetate_flag = false;
        }

        tumero.setParam(0, 0);
        tume.setParam(1000000, 1000);
        thinklimit = 5000;
        maxdepth = m;
    }

    //  思考パラメータを入力値から設定する
    public void setThinkParam(int l,int t,boolean noukyoku){
        // Levels -1 to 4 each set tumero, tume, thinklimit and maxdepth, and any other level
        // leaves them as they were. noukyoku raises the first argument of tume.setParam from 1 to
        // 1000000. Example: level 3 gives 20000 ms, depth 6 and tumero parameters 1500 and 10.
        thinklevel = l;
        tactics = t;

        oboetate_flag = false;
        int tume_size = 1;
        if(noukyoku)
            tume_size = 1000000;

        switch(l){
            case -1:
                tumero.setParam(0, 0);
                tume.setParam(tume_size, 0);
                thinklimit = 5000;
                maxdepth = 1;
                // Level -1 is the only one that turns on oboetate_flag, which makes Start ban good
                // root moves at random.
                oboetate_flag = true;
                break;
            case 0:
                tumero.setParam(0, 0);
                tume.setParam(tume_size, 0);
                thinklimit = 5000;
                maxdepth = 2;
                break;
            case 1:
                tumero.setParam(0, 0);
                tume.setParam(tume_size, 1000);
                thinklimit = 5000;
                maxdepth = 3;
                break;
            case 2:
                tumero.setParam(300, 10);
                tume.setParam(tume_size,1000);
                thinklimit = 10000;
                maxdepth = 5;
                break;
            case 3:
                tumero.setParam(1500,10);
                tume.setParam(tume_size, 3000);
                thinklimit = 20000;
                maxdepth = 6;
                break;
            case 4:
                tumero.setParam(1500,10);
                tume.setParam(tume_size, 3000);
                thinklimit = 20000;
                maxdepth = 7;
                break;
        }
    }

    //--------------------------------------------------------
    //  リセット
    //--------------------------------------------------------
    //  リセット
    public void Reset(){
        // Only the king-shape state is reset; hash and mate data are cleared by Start when
        // newgame_flag is set, or always by StartProblem.
        jiki.Reset();
    }
    //  リセット処理
    private void FlagReset(){
        tumerare = false;
    }
    //--------------------------------------------------------
    //  詰み局面を解く場合の処理
    //--------------------------------------------------------
    //  詰み問題を解くための読み
    public int StartProblem(int teban){
        // Every root move is allowed here, and the game record's list is emptied without being
        // read.
        for(int i=0;i<65536;i++) restrict_te[i] = 0;
        //  記譜データのクリア
        kihu.countSen = 0;
        int return_te = 0;
        //  インデックスの初期化
        nindex = 1;
        //  インデックスのリセット
        for(int i=0;i<16;i++) sasite[i].Reset();

        //  強制的に先手にして処理する
        boolean reverse = false;
        // The search always runs as side 1; the board is flipped here and flipped back before
        // returning, with the result move converted by ReverseSasite.
        if(teban == -1){
            reverse = true;
            bann.ReverseBann();
            teban = 1;
        }
        //  フラグのリセット
        FlagReset();
        //  デバッグ初期化
        debug.Init(reverse);
        //  局面評価初期化（変化分）
        evalte.Init(maxdepth);
        //  最善手初期化
        best.Reset();
        //  詰み探索初期化
        tume.Init();
        //  ハッシュテーブル初期化
        hash.Reset();
        //  自玉の形判定
        jiki.jiki = 0;

        //  読み本体
        start_time = System.currentTimeMillis();
        // Runs exactly one pass at full depth, with no iterative deepening.
        for(int md=maxdepth;md<=maxdepth;md++){
          //  初期化
          best.alpha = 900000;      //  最善手探索中のαβ値を設定
          best.beta = -900000;
          best.maxdepth = md;   //  最大読み手数（延長も含む）
          route.maxdepth = md;

          best.threshold = -maxdepth;
          best.te[0] = 0;
          best.eval[0] = 0;
          // BestProblem always evaluates with evalj and uses no hash, null move or mate flags.
          BestProblem(teban,0,0,0);
          if(best.te[0]!=0)
              return_te = best.te[0];
          if(stopflag) break;
        }

        //  局面を戻す
        if(reverse){
          bann.ReverseBann();
          return_te = bann.ReverseSasite(return_te);
        }

        return return_te;
    }

    //--------------------------------------------------------
    //  伝播型読み（詰み探索対応版）
    //  再帰関数で読み本体
    //--------------------------------------------------------
    //  伝播型読み
    //  未熟さを表現するために把握していない手は読まないようにする
    public int Start(int teban,JyousekiData jou_data,int return_flag,boolean newgame_flag){
        // return_flag 0 makes Start return the move, with TUMI_COMPLETE added on a proven mate.
        // Any other value returns the score of the last Best pass. A null jou_data skips the book.
        int return_te = 0;
        int return_eval = 0;
        int oboetate_num = 0;
        // Moves already listed in kihu.listSen are banned at the root unless the side is in check,
        // when every legal answer may be needed. For side -1 they are converted with ReverseSasite
        // so the codes match the board after the flip just below.
        for(int i=0;i<65536;i++) restrict_te[i] = 0;
        //  王手が掛かっていない場合のみ、記録された手をルートで指さないようにする
        if(bann.IsOute(teban) == false)
          for(int i=0;i<kihu.countSen;i++)
            if(teban == 1) restrict_te[kihu.listSen[i]] = 1;
            else restrict_te[bann.ReverseSasite(kihu.listSen[i])] = 1;

        //  記譜データのクリア
        kihu.countSen = 0;
        //  インデックスの初期化
        nindex = 1;
        //  インデックスのリセット
        for(int i=0;i<16;i++) sasite[i].Reset();

        //  強制的に先手にして処理する
        boolean reverse = false;
        if(teban == -1){
            reverse = true;
            bann.ReverseBann();
            // The book data is flipped with the board so its moves match the side-1 view.
            if(jou_data != null)
                jou_data.Reverse();
            teban = 1;
        }
        //  フラグのリセット
        FlagReset();
        //  デバッグ初期化
        debug.Init(reverse);
        //  局面評価初期化（変化分）
        evalte.Init(maxdepth);
        //  最善手初期化
        best.Reset();
        // Without newgame_flag the hash table and the mate-search state persist from the previous
        // call.
        if(newgame_flag)
        {
            //  詰み探索初期化
            tume.Init();
            //  ハッシュテーブル初期化
            hash.Reset();
        }

        //  詰み探索
        boolean tume_flag = false;
        // Mate search runs first for level 0 and above. Any nonzero result takes best.te[0] as the
        // move, and a result of 1 also marks the returned move with TUMI_COMPLETE.
        if(thinklevel>=0){
            int result_tume = tume.TumeSearchRoot(teban,best);
            if(result_tume != 0)  return_te = best.te[0];
            if(result_tume == 1)  tume_flag = true;
        }

        //  定跡
        if(return_te == 0 && jou_data != null && tactics>=0){
            return_te = evalJyouseki(teban,jou_data,tactics);
            evalte.Normal(reverse);
        }
        else if(return_te == 0 ){
            evalte.SetNonJyouseki(reverse);
        }

        // 詰めろ探索
        if (return_te == 0 && thinklevel >= 2) {
            tumero.ThinkTumero(best, teban);
        }

        //  詰み探索結果フラグ用初期化
        tume.tumekyokumen = 0;

        // The deepening loop runs only when no earlier phase produced a move.
        if(return_te == 0)  {
            //  自玉の形判定
            jiki.JikiHantei();
            //  評価方式の設定（覚えたては終盤評価）
            if(oboetate_flag) jiki.jiki = 1;

          //  読み本体
          start_time = System.currentTimeMillis();
          // Each pass resets the window and the root entries of best. The move is kept from the
          // latest pass that found one, so a pass stopped by time or stopflag without a move
          // leaves the move of the previous depth.
          for(int md=1;md<=maxdepth;md++){
            //  最大読み手数のときだけデバッグ出力する
            if(md==maxdepth) debug.setOutput(Debug.debugon2);
            //  初期化
            best.alpha = 900000;      //  最善手探索中のαβ値を設定
            best.beta = -900000;
            best.maxdepth = md;   //  最大読み手数（延長も含む）
            route.maxdepth = md;

            best.threshold = -maxdepth;
            best.te[0] = 0;
            best.eval[0] = 0;
            return_eval = Best(teban,0,0,0);
            if(best.te[0]!=0)
                return_te = best.te[0];
            //  覚えたて：良い手が見つかった場合はその手を禁止して読み直す
            if(oboetate_flag && bann.IsOute(teban)==false && return_eval>100 && oboetate_num<15)
                if(Math.random()*150.0+oboetate_num*10<150.0 || return_eval>900000){
                    oboetate_num++;
                    restrict_te[return_te] = 1;
                    md = 0;
                }
            if(stopflag) break;
          }
        }

        //  覚えたて定跡ターン検出
        if(oboetate_num>0) oboetate_count++;

        //  最大読み手数の読みデータを表示
        debug.Update(return_te);

        //  局面を戻す
        if(reverse){
          bann.ReverseBann();
          return_te = bann.ReverseSasite(return_te);
          if(tumerare) tumerare_te = bann.ReverseSasite(tumerare_te);
        }

        // The flag is added after the move is flipped back, so the move code sits below it and is
        // recovered by removing TUMI_COMPLETE; the score returned for a nonzero return_flag never
        // carries it.
        if(tume_flag)  return_te += TUMI_COMPLETE;

        if(return_flag == 0){
            return return_te;
        }
        else{
            return return_eval;
        }
    }

    /**
     * Returns 0 without a book match or with tactics -1. match 1 picks a move to play, while match
     * 2 returns 0 and only biases evalte, leaving the choice to the search. After SortDown each
     * entry has s (a CSA-format move converted by TransFromCSA), c (its count) and t (tactics
     * bits).
     */
    public int evalJyouseki(int teban,JyousekiData jou_data,int tactics){
        evalftype = 0;
        int r = 0;
        if(jou_data == null)        return 0;
        if(tactics == -1)   return 0;
        if(jou_data.match==0)  return 0;

        jou_data.SortDown();
        int i,j,ct,te;
        int total = jou_data.getTotal();
        int arr_len = jou_data.s.length;
        //  定跡の候補手から出現数に応じて確率的に1手選ぶ
        boolean t2;
        // Roulette selection: ct is drawn from [0, total) and reduced by each count until it fits.
        // With counts {5, 3} and ct = 6, entry 0 fails (6 > 5), ct becomes 1 and entry 1 fits. The
        // first pass also requires a tactics match unless tactics is 0. If that pass finds
        // nothing, the second pass takes a fresh draw and accepts any legal entry. j = 2 ends both
        // loops.
        if(jou_data.match==1 && arr_len>0) {
            for (j = 0; j < 2; j++) {
                ct = (int) (Math.random() * total);
                for (i = 0; i < arr_len; i++) {
                    te = kihu.TransFromCSA(teban, jou_data.s[i]);
                    if (ct <= jou_data.c[i] && bann.IsEnable(teban, te, true)) {
                        if (((jou_data.t[i] & tactics) != 0 || tactics == 0 || j == 1)) {
                            r = te;
                            j = 2;
                            break;
                        }
                    }
                    ct -= jou_data.c[i];
                }
            }
        }
        //  定跡の候補手をルーレットで選び評価値に加点する
        t2 = false;
        // Every legal entry gets a bonus of 7 through evalte.SetPart, except the one the roulette
        // lands on, which gets 10. Here ct is reduced only by legal entries, so when the draw
        // exceeds their total no entry gets 10 and evalftype stays 0.
        if(jou_data.match==2 && arr_len>0) {
            ct = (int) (Math.random() * total);
            for (i = 0; i < arr_len; i++) {
                te = kihu.TransFromCSA(teban, jou_data.s[i]);
                if (bann.IsEnable(teban, te, true)) {
                    if (ct <= jou_data.c[i] && t2 == false) {
                        evalte.SetPart(te, 10);
                        evalftype = 1;
                        t2 = true;
                    } else {
                        evalte.SetPart(te, 7);
                    }
                    ct -= jou_data.c[i];
                }
            }
        }
        return r;
    }

    //  詰み局面を解く場合の処理
    public int BestProblem(int teban,int front_best_te,double current_num,
                           int route_pos){
        // Plain alpha-beta over every generated move, each costing one ply. The score starts at
        // -1000000*teban, the worst value for the side to move. The node's bounds are kept in
        // og_alpha and og_beta so each child can be started from them.
        int best_eval = -1000000*teban;
        int tbnm,tbnm2;
        if(teban==1) {
            tbnm = 0;
            tbnm2 = 1;
        } else {
            tbnm = 1;
            tbnm2 = 0;
        }
        int og_alpha = best.alpha;
        int og_beta = best.beta;
        Sasite sa = sasite[route_pos];
        sa.allnum = 0;
        sa.num = 0;
        sa.index = ++nindex;
        //  本局面での指し手の生成（指し手生成フラグは通常）
        best.makeperm[route_pos] = Search.ALL_PERM;
        int eval = evalj.Eval(teban);
        //  読みの末端では評価値を返す
        if(current_num<=-best.maxdepth || route_pos>=14) return eval;

        int tmp = 1;
        //  指し手を1つも読んでいない場合にtrue
        boolean nomove = true;
        // The labelled loop runs once, since tmp becomes 10 after the first pass; the label lets
        // the time and cutoff exits leave with break break_kanen.
        break_kanen:
        while(tmp<10)
        {
            //  指し手の生成を行う
            make.MakeAllSasite(teban,sa);
            bann.ResetUpdateKiki();

            for(int i=0;i<sa.num;i++)
            {
                route.te[route_pos] = sa.te[i];
                route.flag[route_pos] = sa.flag[i];
                route.koma[route_pos] =
                        bann.bann[(sa.te[i]&0x7fff)>>7];
                route.tori[route_pos] = bann.bann[(sa.te[i]&0x7f)];
                route.makeperm[route_pos] = best.makeperm[route_pos];

                //  仮に指し手を進めてみる
                bann.Susumeru(teban,sa.te[i]);
                // A move that leaves the mover in check is dropped only while getkomanum reports a
                // piece of code 14 for the mover, the code SetTumeFlag reads as the king's square.
                if(bann.IsOute(teban)){
                    if(bann.getkomanum(tbnm,14)>0) {
                        //  王手を放置する手は却下
                        bann.Modosu();
                        continue;
                    }
                }

                //  探索パラメータ設定
                best.alpha = og_alpha;
                best.beta = og_beta;

                //  子局面の枝数をリセット
                best.enabnum[(route_pos+1)*2+tbnm] = 0;
                best.enabnum[(route_pos+1)*2+tbnm2] = 0;
                // The child inherits the mate bits with its searched markers cleared, so it runs
                // its own mate checks.
                best.tumi[route_pos + 1] = best.tumi[route_pos];
                best.tumi[route_pos+1] = TumeSearch.RemoveFlagSearched(best.tumi[route_pos+1]);
                best.tumi[route_pos+1] = TumeSearch.RemoveFlagSearchedMyKing(best.tumi[route_pos+1]);
                best.tumi[route_pos+1] = TumeSearch.RemoveFlagNonLogSearch(best.tumi[route_pos+1]);
                best.tumi[route_pos+1] = TumeSearch.RemoveFlagSearchMyKing(best.tumi[route_pos+1]);
                int teban2 = -teban;
                int return_eval = BestProblem(teban2,front_best_te,current_num-1,
                        route_pos+1);

                front_best_te = best.te[route_pos+1];

                //  子局面の枝数を加算する
                best.enabnum[route_pos*2+tbnm] += best.enabnum[(route_pos+1)*2+tbnm];
                best.enabnum[route_pos*2+tbnm2] += best.enabnum[(route_pos+1)*2+tbnm2];

                //  指し手を元に戻す
                bann.Modosu();


                //  処理時間が過ぎていたら終了する
                //  最大読み手数に近いときは考慮しない
                if((route_pos<=7 || stopflag)
                        && System.currentTimeMillis()-start_time>thinklimit){
                    if(route_pos==0) {
                        nomove = false;
                        break break_kanen;
                    }
                    //  時間が切れているので上位も終了する
                    return teban2*1000000;
                }

                //  手番側の処理
                if(return_eval*teban > best_eval*teban){
                    //  最善手を更新
                    int te = sa.te[i];
                    int fl = sa.flag[i];
                    best.te[route_pos] = te;
                    best.flag[route_pos] = fl;
                    best.koma[route_pos] =
                            bann.bann[(te&0x7fff)>>7];
                    best.tori[route_pos] = bann.bann[(te&0x7f)];
                    best.depth[route_pos] = best.depth[route_pos+1];

                    if(teban==1){
                        // Side 1 raises og_beta and side -1 lowers og_alpha to the best score so
                        // far; the next child starts from these values.
                        if(return_eval>=og_beta) og_beta = return_eval;
                        best_eval = return_eval;
                    } else {
                        if(return_eval<=og_alpha) og_alpha = return_eval;
                        best_eval = return_eval;
                    }
                }

                //  αβカット
                if(teban==1 && return_eval>=og_alpha
                        || teban==-1 && return_eval<=og_beta){
                    nomove = false;
                    break break_kanen;
                }

                //  読んだ枝数を追加する
                best.enabnum[route_pos*2+tbnm2]++;
                nomove = false;
            }
            tmp = 10;
        }

        //  指せる手が無く直前が駒打ちの場合は打ち歩詰めとして扱う
        if(route_pos>0 && best_eval*teban<-900000 && nomove
                && ((route.te[route_pos-1]&0x7fff)>>7)==0)
            return 900000*teban;

        return best_eval;
    }

    //--------------------------------------------------------
    //  再帰関数で通常の読み
    //--------------------------------------------------------
    //  再帰関数で読み本体
    public int Best(int teban,int front_best_te,double current_num,
                    int route_pos){
        // Main recursive search, with route_pos as the ply. current_num starts at 0 and has each
        // move's sa.prob added, and FirstMake sets -0.5 for recaptures on one square. Scores are
        // from side 1's view, and magnitudes from 900000 up mark mates and forced results. Only
        // nodes that finish the move loop are stored in the hash; leaf, null-move and timeout
        // returns are not.
        int best_eval = -1000000*teban;
        int tbnm,tbnm2;
        if(teban==1) {
            tbnm = 0;
            tbnm2 = 1;
        } else {
            tbnm = 1;
            tbnm2 = 0;
        }
        int og_alpha = best.alpha;
        int og_beta = best.beta;

        Sasite sa = sasite[route_pos];
        sa.allnum = 0;
        sa.num = 0;
        sa.index = ++nindex;
        //  本局面での指し手の生成（指し手生成フラグは通常）
        best.makeperm[route_pos] = Search.ALL_PERM;

        //  5手目で繰り返しによる水平線効果を評価しておく
        if(route_pos==5)
            best.eval[5] = IsRepeatHorizonEffect2(teban,route_pos);

        //  評価値取得
        int return_eval = 0;
        if(jiki.GetJiki()==0) return_eval = evalj.Eval(teban);
        else return_eval = evals.Eval(teban);

        // A leaf at ply 14 is forced; otherwise, once the budget is spent, IsLeaf may still extend
        // the node. The leaf score is the static value plus the root-move bonus, plus the ply-5
        // penalty at ply 5 or deeper.
        if((current_num<=-best.maxdepth || route_pos>=14)
                && (route_pos>=14
                || IsLeaf(teban,current_num,route_pos,return_eval))){
            if(route_pos>=5){
                best.depth[route_pos] = route_pos;
                return_eval = return_eval+best.eval[0]+best.eval[5];
            }
            else {
                best.depth[route_pos] = route_pos;
                return_eval += best.eval[0];
            }
            return return_eval;
        }

        // nullmove pruning
        if(thinklevel>=1) {
            if (bann.IsOute(teban) == false && (teban == 1 && return_eval >= og_alpha
                    || teban == -1 && return_eval <= og_beta)) {
                int np = NullMovePruning(teban, current_num, route_pos);
                if ((teban == 1 && np >= og_alpha)
                        || (teban == -1 && np <= og_beta)) {
                    best.depth[route_pos] = route_pos;
                    return np;
                }
            }
        }

        // At the root best_eval starts at -2000000*teban, below any ±1000000 result, so the first
        // searched move always becomes best.te[0] even when every move loses.
        if(route_pos==0){
            //  ルートでは必ずいずれかの手が選ばれるようにする
            best_eval = -2000000*teban;
        }

        //  詰み探索用フラグの設定
        if(tume.sumtime < tume.maxsumtime){
            SetTumeFlag(teban,route_pos);
        }

        //  指し手生成の段階
        int makeflag = Search.MAKE_FIRST;
        //  指し手を1つも読んでいない場合にtrue
        boolean nomove = true;
        break_kanen:
        while(makeflag<MAKE_LOOPEND) {
            if (bann.IsOute(teban)) {
                //  王手のかかった局面
                makedef.Make(teban,sa);
                SpecialPrioritySort(sa,teban,route_pos);

                //  直前の手が王手だったことを記録する
                if(route_pos>0) route.flag[route_pos-1] = (
                        route.flag[route_pos-1] | Search.TUMI_COMPLETE);
                makeflag = Search.MAKE_LOOPEND2;
            } else if (makeflag == Search.MAKE_FIRST) {//  最初の生成はハッシュ手やダイレクト王手で生成する
                // FirstMake returns 1 when the hash entry or the mate log proves the opponent
                // mated; the node is then scored as a win and given the opponent's mate flag
                // without searching any move.
                if (FirstMake(teban, front_best_te, sa, route_pos) == 1) {
                    best_eval = 900000 * teban;
                    //  詰みが続いているのでフラグを立てる
                    best.tumi[route_pos] = TumeSearch.AddFlagTumi(teban==1?0:1,best.tumi[route_pos]);
                    break break_kanen;
                }
                makeflag = Search.MAKE_SECOND;
            } else if (makeflag == Search.MAKE_SECOND) { //二回目の生成で指し手を完結
                SecondMake(teban, sa, route_pos);
                makeflag = Search.MAKE_LOOPEND;
            } else if (makeflag == Search.MAKE_AVOID) { //全指し手を対象にする
                sa.num = sa.allnum;
                makeflag = Search.MAKE_LOOPEND2;
            }

            // These checks run in the first pass right after FirstMake, when makeflag already
            // reads MAKE_SECOND, so a mate of the opponent is found before any first-stage move is
            // searched. In the second pass makeflag is MAKE_LOOPEND and the attacking search is
            // not repeated. The own-king search runs whenever its searched flag is clear.
            if(!bann.IsOute(teban)){
                //  本手番は王手が掛かっていないので詰みを探索する
                if(!TumeSearch.GetFlagSearchedMyKing(best.tumi[route_pos]))
                    tume.TumeSyougiInside(best,teban,route_pos,0);
                //  対戦相手が詰んでいないかチェック
                boolean tumeFlag = TumeSearch.GetFlagIsTumi(
                        teban == 1?0:1, best.tumi[route_pos]) || TumeSearch.GetFlagSearched(best.tumi[route_pos]);
                if(!tumeFlag && makeflag == Search.MAKE_SECOND && tume.TumeSyougiInside(best,teban,route_pos,1)) {
                    best_eval = 900000 * teban;
                    break break_kanen;
                }
            }

            bann.ResetUpdateKiki();
            int num = sa.num;
            for(int i=0;i<num;i++)
            {
                route.te[route_pos] = sa.te[i];
                route.flag[route_pos] = sa.flag[i];
                route.koma[route_pos] = bann.bann[(sa.te[i]&0x7fff)>>7];
                route.tori[route_pos] = bann.bann[(sa.te[i]&0x7f)];
                route.makeperm[route_pos] = best.makeperm[route_pos];

                //  繰り返し回避の場合
                if(route_pos==0 && restrict_te[sa.te[i]]==1) continue;

                //  読み筋強制用フラグ
                if(route_force_flag && route_force[route_pos]!=0
                        && route_force[route_pos]!=route.te[route_pos]) {
                    continue;
                }

                //  読み済みの手は飛ばす
                if((sa.flag[i]&4)!= 0) continue;

                //  深さを超える場合はフラグ2の手を読まない
                if (current_num + sa.prob[i] <= -best.maxdepth
                        && (sa.flag[i] & 2) != 0) {
                    continue;
                }

                //  読み済みにする
                sa.flag[i] = sa.flag[i] | 4;

                //  ルートのときは指し手の評価値差分を設定
                if(route_pos==0 && jiki.GetJiki()==0){
                    // best.eval[0] is overwritten per root move and added at every leaf below it;
                    // with the endgame evaluator active it keeps the 0 that Start sets each pass.
                    best.eval[0] = evalte.eval[sa.te[i]];
                }

                //  仮に指し手を進めてみる
                bann.Susumeru(teban,sa.te[i]);

                //  王手を掛けたままの局面は調べる必要がないので省略
                if(bann.IsOute(teban)){
                    bann.Modosu();
                    continue;
                }
                Debug.kyokumen++;
                //  探索パラメータ設定
                best.alpha = og_alpha;
                best.beta = og_beta;

                //  子局面の枝数をリセット
                best.enabnum[(route_pos+1)*2+tbnm] = 0;
                best.enabnum[(route_pos+1)*2+tbnm2] = 0;

                //  詰めに関するフラグを子に引き継ぎ、探索済みフラグをリセットする
                best.tumi[route_pos + 1] = best.tumi[route_pos];
                best.tumi[route_pos+1] = TumeSearch.RemoveFlagSearched(best.tumi[route_pos+1]);
                best.tumi[route_pos+1] = TumeSearch.RemoveFlagSearchedMyKing(best.tumi[route_pos+1]);
                best.tumi[route_pos+1] = TumeSearch.RemoveFlagNonLogSearch(best.tumi[route_pos + 1]);
                best.tumi[route_pos + 1] = TumeSearch.RemoveFlagSearchMyKing(best.tumi[route_pos + 1]);

                int teban2 = -teban;
                //  繰り返し局面の場合は読まない
                if(IsRepeatHorizonEffect(teban,route_pos))
                    return_eval = teban * 900000;
                else return_eval = Best(teban2,front_best_te,
                        current_num+sa.prob[i],route_pos+1);
                // The best reply found under this move is offered first to the next sibling
                // through FirstMake, in the manner of a killer move.
                front_best_te = best.te[route_pos+1];

                //  子局面の枝数を加算する
                best.enabnum[route_pos*2+tbnm] += best.enabnum[(route_pos+1)*2+tbnm];
                best.enabnum[route_pos*2+tbnm2] += best.enabnum[(route_pos+1)*2+tbnm2];

                //  指し手を元に戻す
                bann.Modosu();


                //  処理時間が過ぎていたら終了する
                //  最大読み手数に近いときは考慮しない
                if(route_pos>7 && !stopflag ||  System.currentTimeMillis()-start_time<=thinklimit) {}
                else {
                    //  時間が切れているので上位も終了する
                    if (route_pos == 0) {
                        nomove = false;
                        break break_kanen;
                    } else {
                        return teban2 * 1000000;
                    }
                }

                //  相手が詰んでいるとき、詰み手順を再探索する
                if(TumeSearch.GetFlagIsTumi(teban==1?0:1,best.tumi[route_pos])){
                    if(tume.TumeReSearch(teban,best,route,route_pos)) {
                        makeflag = Search.MAKE_LOOPEND2;
                        nomove = false;
                        best_eval = 900000 * teban;
                        break break_kanen;
                    }
                }
                //  子局面で詰みが見つかった場合は詰みログを調整する
                if(TumeSearch.GetFlagIsTumi(-teban==1?0:1,best.tumi[route_pos+1]))
                    tume.AdjustTumeLog(teban,best,route_pos);

                //  評価値の絶対値
                int abs_eval = return_eval;
                if(return_eval<0) abs_eval = -return_eval;

                //  水平線効果のチェック
                if(abs_eval<900000 && (teban==1 && return_eval<og_alpha
                        || teban==-1 && return_eval>og_beta)){
                    if(HorizonProc(teban,route_pos)){
                        return_eval = teban * 1000000;
                    }
                }

                //  手番側の処理
                if(return_eval*teban > best_eval*teban){
                    int te = sa.te[i];
                    int fl = sa.flag[i];
                    best.te[route_pos] = te;
                    best.flag[route_pos] = fl;
                    best.koma[route_pos] = bann.bann[(te&0x7fff)>>7];
                    best.tori[route_pos] = bann.bann[(te&0x7f)];
                    best.depth[route_pos] = best.depth[route_pos+1];

                    if(teban==1){
                        // Raising og_beta tightens the bound that side -1 children cut at; the
                        // else branch does the same for side 1 through og_alpha.
                        if(return_eval>=og_beta) og_beta = return_eval;
                        best_eval = return_eval;
                    } else {
                        if(return_eval<=og_alpha) og_alpha = return_eval;
                        best_eval = return_eval;
                    }
                }

                //  αβカット
                if((teban==1 && return_eval>=og_alpha
                        || teban==-1 && return_eval<=og_beta)){
                    makeflag = Search.MAKE_LOOPEND2;
                    nomove = false;
                    break break_kanen;
                }

                //  読んだ枝数を追加する
                best.enabnum[route_pos*2+tbnm2]++;
                nomove = false;
            }

            //----------------------------------------
            //  負けが確定していて直前に王手が無い場合は全指し手を読み直す
            //----------------------------------------
            if(best_eval*teban<=-900000 && makeflag==Search.MAKE_LOOPEND
                    && !bann.IsOute(teban)
                    && route_pos>=2
                    && (route.flag[route_pos-2]&Search.TUMI_COMPLETE)==0){
                makeflag = Search.MAKE_AVOID;
            }
        }

        //  指せる手が無く直前が駒打ちの場合は打ち歩詰めとして扱う
        if(route_pos>0 && best_eval*teban<-900000 && nomove
                && ((route.te[route_pos-1]&0x7fff)>>7)==0){
            best_eval = 900000*teban;
        }
        // Bit 4 is the searched marker copied from sa.flag; it is removed before storing, since a
        // hash move re-added by FirstMake with that flag would be skipped by the searched-move
        // test.
        if((best.flag[route_pos] & 4)!=0) best.flag[route_pos] -= 4;

        hash.SetHashContents(best,teban,route_pos,best_eval);
        return best_eval;
    }

    //--------------------------------------------------------
    //  水平線効果のチェック
    //--------------------------------------------------------
    //  同じ升での取り合いの後、ハッシュの最善手をたどって局面が戻るか調べる
    //  true:効果あり
    private boolean HorizonProc(int teban,int route_pos){
        // Applies only when the previous move and this one land on the same square and the
        // previous move has flag bit 2 or a bit of 0x4008. code starts from the position before
        // the opponent's previous move plus the child's best reply, so it skips this exchange,
        // while the board plays this move and that reply. Both then follow hash best moves until
        // the board hash equals code (result 1). An entry missing, illegal or mated, or the mover
        // in check, gives result 0, and the opponent's continuation stopping gives result 2.
        HashCode code = new HashCode();
        boolean sameflag = (route_pos>0
                && ((route.te[route_pos-1]&0x7f)
                ==((route.te[route_pos]&0x7f)))
                && (((route.flag[route_pos-1]
                        & 2) != 0)
                    || ((route.flag[route_pos-1]
                        & 0x4008) != 0)));
        if(!sameflag) return sameflag;

        //  本局面を+2手進めたハッシュコードを作る
        bann.Susumeru(teban,route.te[route_pos]);
        int teban2 = -teban;
        bann.GetHashCodeBefore(2,code);
        bann.ChangeHashCode(code,teban2,best.te[route_pos+1],
                best.koma[route_pos+1],best.tori[route_pos+1]);

        // An illegal reply gives false; a reply of 0, a pass, gives true.
        if(!bann.IsEnable(teban2,best.te[route_pos+1],true)){
            bann.Modosu();
            return false;
        }
        if(best.te[route_pos+1]==0){
            bann.Modosu();
            return true;
        }

        int route_r = route_pos+1;
        int route_step = 2;
        int result;
        // route_step counts the moves played on the board, 2 at this point, so the loop at the end
        // takes all of them back.
        bann.Susumeru(teban2,best.te[route_r]);
        teban = -teban2;
        //  ハッシュの最善手をたどる
        while(true){
            int grade = hash.GetHashContents(teban,code.code,code.codemoti,false);
            if(grade==-1 || !bann.IsEnable(teban,hash.bestte[grade],true)
                    || TumeSearch.GetFlagIsTumi(teban==1?0:1,hash.tumi[grade])){
                result = 0; break;
            }

            bann.ChangeHashCode(code,teban,hash.bestte[grade],
                    hash.koma[grade],bann.bann[hash.bestte[grade]&0x7f]);
            bann.Susumeru(teban,hash.bestte[grade]);
            route_r++;
            route_step++;

            //  ハッシュコードが一致すれば成立
            if(bann.hashcodebann==code.code){
                result = 1; break;
            } else if(bann.IsOute(teban)){
                result = 0; break;
            } else {
                //  相手側のハッシュの最善手
                teban = -teban;
                grade = hash.GetHashContents(teban,bann.hashcodebann,bann.hashcodemoti,false);
                // The opponent's hash move is followed only below ply 16 and only while route_r
                // does not exceed the leaf depth recorded in best.depth for that ply.
                if(route_r<16 && route_r<=best.depth[route_r]
                        && grade!=-1 && bann.IsEnable(teban,hash.bestte[grade],true)){
                    bann.ChangeHashCode(code,teban,hash.bestte[grade],
                            hash.koma[grade],bann.bann[hash.bestte[grade]&0x7f]);
                    bann.Susumeru(teban,hash.bestte[grade]);
                    route_r++;
                    route_step++;
                    teban = -teban;
                } else {
                    result = 2; break;
                }
            }
        }
        //  進めた手を元に戻す
        for(int i=0;i<route_step;i++) bann.Modosu();

        // Results 1 and 2 both count as a horizon effect.
        return result==1||result==2;
    }

    //  読みの末端で、途中の手を省いた局面のハッシュ手を候補に追加する
    private boolean HorizonTermProcPlus(int teban,int return_eval,int route_pos){
        // Called from IsLeaf, where true keeps the node a leaf. A score already at the cut bound
        // keeps it. grade_flag starts false, which extends the node, when the current entry has a
        // move or a mate flag for the opponent. Then, for this side's earlier plies whose move
        // carried flag bit 0x10, the route is rebuilt without one or two move pairs, and any hash
        // move accepted by MakeSasiteFromHash is added to sasite[route_pos], which also extends
        // the node.
        if((teban==-1 && return_eval<=best.beta)
            || (teban==1 && return_eval>=best.alpha)) return true;

        int grade = hash.GetHashContents(teban,bann.hashcodebann,bann.hashcodemoti,false);
        boolean grade_flag = grade==-1
                || (hash.bestte[grade]==0
                    && !TumeSearch.GetFlagIsTumi(teban==1?0:1, hash.tumi[grade]));

        HashCode code = new HashCode();
        for (int i = 3; i >= 0; i--) {
            bann.GetHashCodeBefore(route_pos, code);
            int pos = (teban == 1 ? i * 2 + 2 : i * 2 + 1);
            if (pos < route_pos && (route.flag[pos] & 0x10) != 0) {
                // skip_bits marks plies pos and pos-1 with bit 2<<ply; for pos = 4 that is 32 + 16
                // = 48.
                int skip_bits = (2 << pos) + (2 << (pos - 1));
                RestructHashCode(code, skip_bits, route_pos);
                int grade2 = hash.GetHashContents(teban, bann.hashcodebann, bann.hashcodemoti, false);
                if (grade2 != -1) {
                    if(!MakeSasiteFromHash(teban,grade2,route_pos,return_eval,false))
                    {
                        grade_flag = false;
                    }
                }
            }
        }
        for(int i=3;i>=1;i--) {
            bann.GetHashCodeBefore(route_pos,code);
            int pos = (teban == 1 ? i * 2 + 2 : i * 2 + 1);
            if(pos < route_pos && (route.flag[pos]&0x10)!=0) {
                if((route.flag[pos-2]&0x10)!=0){
                    // Two pairs are skipped when the move two plies earlier also carried 0x10; for
                    // pos = 6 the mask is 128 + 64 + 32 + 16 = 240.
                    int skip_bits = (2<<pos) + (2<<(pos-1)) + (2<<(pos-2)) + (2<<(pos-3));
                    RestructHashCode(code,skip_bits,route_pos);
                    int grade2 = hash.GetHashContents(teban,bann.hashcodebann,
                            bann.hashcodemoti,false);
                    if(grade2!=-1 && !MakeSasiteFromHash(teban,grade2,route_pos,
                            return_eval,false)) grade_flag = false;
                }
            }
        }

        return grade_flag;
    }

    //  同一局面で手番側の持ち駒が増えている繰り返しかどうか
    private boolean IsRepeatHorizonEffect(int teban,int route_pos){
        // Compares the current board with the positions 2, 4, ... plies back, up to route_pos + 1
        // plies, which reaches the root since the move at route_pos is already on the board. A
        // match needs equal board hashes and an earlier hand hash that, multiplied by teban,
        // exceeds the current one.
        for(int i=2;i<=route_pos+1;i+=2) {
            bann.GetHashCodeBefore(i,hashtemp);
            if (bann.hashcodebann == hashtemp.code
                    && hashtemp.codemoti*teban > bann.hashcodemoti*teban) {
                return true;
            }
        }
        return false;
    }

    //  5手目の局面で、同じ升での取り合い手順を調べて減点を返す
    private int IsRepeatHorizonEffect2(int teban,int route_pos){
        // Tests the first five moves: moves 0, 1 and 2 land on one square, moves 0 and 3 have a
        // source field below 11, and moves 1 and 2 captured the same kind. That kind must equal
        // data at move 3's source field (signs ignored), and move 3 must land on move 1's source
        // square. Such a line scores -50, or -10000 if, with the board unwound to the root, the
        // root side can move from move 2's source square to move 4's destination, or those squares
        // coincide. The board is then replayed.
        if(route_pos!=5) return 0;
        int r = 0;
        if(route_pos==5 && ((route.te[0]&0x7fff)>>7)<11
            && ((route.te[3]&0x7fff)>>7)<11
            && (route.te[0]&0x7f)==((route.te[1]&0x7f))
            && (route.te[1]&0x7f)==((route.te[2]&0x7f))
            && ((route.tori[1]<0?-route.tori[1]:route.tori[1])==((route.tori[2]<0?-route.tori[2]:route.tori[2])))
            && ((route.tori[2]<0?-route.tori[2]:route.tori[2])==((data[(route.te[3]&0x7fff)>>7])<0?
                    -data[(route.te[3]&0x7fff)>>7]:data[(route.te[3]&0x7fff)>>7]))
            && ((route.te[1]&0x7fff)>>7)==(route.te[3]&0x7f)){
            r = -50;
            //  局面を戻して調べる
            for(int j=0;j<5;j++){
                bann.Modosu();
                teban = -teban;
            }
            if((bann.IsEnable(teban,((route.te[2]&0x7fff)>>7)*128
                    +(route.te[4]&0x7f),true))
                || ((route.te[2]&0x7fff)>>7)==(route.te[4]&0x7f)) {
                r = -10000;
            }
            for(int j=0;j<5;j++){
                bann.Susumeru(teban,route.te[j]);
                teban = -teban;
            }
        }
        return r;
    }

    //----------------------------------------
    //  ハッシュの枝数で指し手を並べ替える
    //----------------------------------------
    public void SpecialPrioritySort(Sasite sa,int teban,int route_pos){
        // For every generated move (up to allnum, not only num) the position after it is hashed in
        // hashtemp and the opponent's entry looked up. That entry's enablenum is added to the
        // move's priority before PrioritySortDown reorders the list.
        for(int i=0;i<sa.allnum;i++)
        {
            int te = sa.te[i];
            int koma = bann.bann[(te&0x7fff)>>7];
            int tori = bann.bann[(te&0x7f)];

            hashtemp.code = bann.hashcodebann;
            hashtemp.codemoti = bann.hashcodemoti;
            bann.ChangeHashCode(hashtemp,teban,te,koma,tori);
            int grade = hash.GetHashContents(-teban,hashtemp.code,hashtemp.codemoti,false);
            if(grade!=-1)
                sa.priority[i] = sa.priority[i]+hash.enablenum[grade];
        }
        sa.PrioritySortDown();
    }

    /**
     * First stage of Best's generation: returns 1 when the opponent is already known to be mated,
     * otherwise 0 after filling sa. The hash move comes first, except a stored pass at the root.
     * Without a mate, the entry's bits are merged into best.tumi while this node's low eight bits
     * are kept, since & binds before |.
     */
    private int FirstMake(int teban,int front_best_te,Sasite sa,int route_pos){
        int grade = hash.GetHashContents(teban,bann.hashcodebann,bann.hashcodemoti,false);
        if(grade!=-1 && bann.IsEnable(teban,hash.bestte[grade],true)) {
            if (route_pos > 0 || hash.bestte[grade] != 0)
                sa.Add(hash.bestte[grade],hash.flag[grade],0);
            if (TumeSearch.GetFlagIsTumi(teban==1?0:1, hash.tumi[grade]))  return 1;
            else {
                //  前回の結果から詰みフラグを引き継ぐ
                best.tumi[route_pos] = (hash.tumi[grade] | best.tumi[route_pos] & 0xff);
            }
        }
        // When not in check and the opponent's log-search flag is set, recorded mate sequences are
        // tried through TumeSearchUseLogProc.
        if(!bann.IsOute(teban) && TumeSearch.GetFlagLogSearch(teban==1?0:1,best.tumi[route_pos])
            && TumeSearchUseLogProc(teban,route_pos)) {
            //  詰み探索の記録から詰みが見つかった
            return 1;
        }
        else {
            //  直前の手がパスでなければ簡易生成と取る手の生成
            if(route_pos>0 && route.te[route_pos-1]!=0){
                makes.Set(route,teban,sa,route_pos);
                makes.QuickSasite();
                makes.MakeTori(false);
            }

            //  前の枝の最善手を候補に加える
            if(front_best_te!=0 && bann.IsEnable(teban,front_best_te,true)){
                make.Atari(teban,front_best_te);
                sa.Add(front_best_te,make.tempflag,0);
            }
            //  ルート以外ではパスを生成する
            if(route_pos!=0) sa.Add(0,0,0);

            //  同じ升での取り合いは読みを延長する
            for(int i=0;i<sa.num;i++){
                if(route_pos>=2){
                    int sto = route.te[route_pos-2]&0x7f;
                    if(sto==(route.te[route_pos-1]&0x7f) &&
                        (sa.te[i]&0x7f)==(route.te[route_pos-1]&0x7f)){
                        sa.prob[i] = -0.5;
                    }
                }
            }
        }

        return 0;
    }

    private void SecondMake(int teban,Sasite sa,int route_pos){
        // Nothing is added once IsLeaf has removed ORDINARY_PERM. At plies 0 and 1 the list is
        // widened to every legal move and re-sorted by SpecialPrioritySort; deeper, only BasicMove
        // adds moves.
        if((best.makeperm[route_pos]&Search.ORDINARY_PERM)==0) return;
        if(route_pos==0 || route_pos==1){
            makes.Set(route,teban,sa,route_pos);
            makes.BasicMove();
            sa.num = sa.allnum;
            make.MakeAllSasite(teban,sa);
            SpecialPrioritySort(sa,teban,route_pos);
        }
        else{
            makes.Set(route,teban,sa,route_pos);
            makes.BasicMove();
        }
    }

    //----------------------------------------
    //  読みの末端かどうかの判定
    //----------------------------------------
    private boolean IsLeaf(int teban,double current_num,int route_pos,int return_eval){
        // Called once the depth budget is spent: true ends the node at its static score, false
        // extends it. Extensions from mate logs, horizon hash moves, mating moves or level -1
        // quick moves also remove ORDINARY_PERM, so such nodes search only first-stage moves plus
        // what these tests put into sasite[route_pos]. Check and hanging-piece extensions keep
        // full generation.
        int jiki = this.jiki.GetJiki();

        //  双方がパスの場合は決着
        if(route_pos>=2 && route.te[route_pos-2]==0 && route.te[route_pos-1]==0) return true;

        //  王手がかかっている場合は読みを延長する
        if(bann.IsOute(teban)) return false;

        //  詰み途中の局面は読みを延長する
        if(thinklevel>=1) {
            // Extends while a mate log exists for either side and the score has not reached the
            // matching bound.
            if (TumeSearch.GetFlagLogSearch(teban==1?0:1,best.tumi[route_pos])
                    && (teban==1 && return_eval<best.alpha || teban==-1 && return_eval>best.beta)
                  || TumeSearch.GetFlagLogSearch(teban==1?1:0,best.tumi[route_pos])
                    && (teban==-1 && return_eval<best.alpha || teban==1 && return_eval>best.beta)) {
                best.makeperm[route_pos] = best.makeperm[route_pos] - ORDINARY_PERM;
                return false;
            }
            //  水平線効果の処理
            if (!HorizonTermProcPlus(teban, return_eval, route_pos)) {
                best.makeperm[route_pos] = best.makeperm[route_pos] - ORDINARY_PERM;
                return false;
            }
        }

        //  詰みに関わる手があれば延長する
        if(thinklevel>=2) {
            makeou.sasite = sasite[route_pos];
            makeou.MakeTumi(teban, tume.GetEscapeAngle(teban, route_pos));
            if (makeou.sasite.num > 0) {
                best.makeperm[route_pos] = best.makeperm[route_pos] - ORDINARY_PERM;
                return false;
            }
        }

        //  延長は2手まで
        if(current_num<=-best.maxdepth-2) return true;

        if(thinklevel==-1){
            makes.Set(route,teban,sasite[route_pos],route_pos);
            makes.QuickSasite();
            if(sasite[route_pos].num>0) {
                best.makeperm[route_pos] = best.makeperm[route_pos] - ORDINARY_PERM;
                return false;
            }
        }
        //  当たりになっている駒の損得で評価値が変わる場合は延長する
        if((teban==-1 && return_eval<best.alpha || teban==1 && return_eval>best.beta)
                && route.te[route_pos-1]!=0){
            if(jiki==0){
                int temp = evalj.GetAtariPoint(teban,evalj.exchange);
                int eval3 = return_eval - temp*teban;
                if(temp>400 &&
                    (teban==1 && eval3 < best.alpha
                        || teban==-1 && eval3 > best.beta)) return false;

            } else {
                //  終盤評価
                int temp = evals.GetAtariPoint(teban,evals.exchange);
                int eval3 = return_eval - temp*teban;
                if(temp>50 &&
                        (teban==1 && eval3 < best.alpha
                                || teban==-1 && eval3 > best.beta)) return false;
            }
        }
        return true;
    }

    /**
     * Sets two bits in best.tumi[route_pos]. The non-log-search bit is set when, at plies 1 and 2,
     * a square next to the opponent's king reports -1 from GetUpdateKiki, or when the opponent's
     * log-search flag is already set. The search-my-king bit is on at the root and after a capture
     * up to ply 5; otherwise only at plies 1 and 2, when the previous move has none of the 0x400a
     * bits and a square next to the own king reports 1.
     */
    public void SetTumeFlag(int teban,int route_pos){
        //  王手を掛けられている局面では詰みフラグを変更しない
        if(bann.IsOute(teban)) return;
        boolean check1 = false;

        //  相手玉の周辺に利きが更新された升があるか
        if(!bann.IsOute(teban*-1) && route_pos>0) {
            int rpos2 = bann.komain[teban==1?1:0].komapos[14][0];
            if (route_pos<=2) {
                for (int i = 0; move[i] != 0; i++) {
                    int kiki = bann.GetUpdateKiki(move[i] + rpos2);
                    if (kiki == -1) {
                        check1 = true;
                        break;
                    }
                }
            }
        }

        if(check1 || TumeSearch.GetFlagLogSearch(teban==1?0:1,best.tumi[route_pos]))
            best.tumi[route_pos] = TumeSearch.AddFlagNonLogSearch(best.tumi[route_pos]);

        //  自玉の詰み探索が必要か
        boolean check2 = true;
        int rpos = bann.komain[teban==1?0:1].komapos[14][0];
        if(route_pos>0 && (route.tori[route_pos-1]==0 || route_pos>5)) {
            check2 = false;
            if((route.flag[route_pos-1]&0x400a)==0 && route_pos<=2) {
                for (int i = 0; move[i] != 0; i++) {
                    int kiki = bann.GetUpdateKiki(move[i] + rpos);
                    if (kiki == 1) {
                        check2 = true;
                        break;
                    }
                }
            }
        }

        if(check2)
            best.tumi[route_pos] = TumeSearch.AddFlagSearchMyKing(best.tumi[route_pos]);
    }

    /**
     * Tries the mate log stored for this node first. Failing that, beyond ply 3 and while the
     * opponent's moves 3, 5, ... plies back gave check, it rebuilds the position from i plies back
     * with only the last move applied. If that position's hash entry has a different mate index,
     * the log is retried with its bits. best.tumi is restored afterwards in either case.
     */
    public boolean TumeSearchUseLogProc(int teban,int route_pos){
        int tumistore = best.tumi[route_pos];
        if(tume.TumeSearchUseLog(best,teban,route_pos)) return true;
        else if(route_pos > 3){
            //  王手が続いている間、前の局面の詰み記録を使う
            for (int i = 3; i < route_pos && (route.flag[route_pos-i]& Search.TUMI_COMPLETE)!=0; i+=2) {
                bann.GetHashCodeBefore(i,hashtemp);
                bann.ChangeHashCode(hashtemp,-teban,route.te[route_pos-1],
                        route.koma[route_pos-1],route.tori[route_pos-1]);

                int grade = hash.GetHashContents(teban,hashtemp.code,hashtemp.codemoti,false);
                if(grade!=-1
                        && (TumeSearch.GetFlagTumeIndex(teban==1?0:1,hash.tumi[grade])
                        !=(TumeSearch.GetFlagTumeIndex(teban==1?0:1,best.tumi[route_pos])))){
                    //  差異が発生しているので、更新してから使う
                    best.tumi[route_pos] = hash.tumi[grade];
                    if(tume.TumeSearchUseLog(best,teban,route_pos)){
                        best.tumi[route_pos] = tumistore;
                        return true;
                    }
                    else best.tumi[route_pos] = tumistore;
                }
            }
        }
        return false;
    }

    //  末端での駒の取り合いの読み
    public int TermSearch(int teban,int route_pos,int depth){
        // Capture search limited to three plies. Out of check it stands pat on the static score
        // and, after its first ply, goes on only after a capture; in check it searches every
        // evasion from makedef with no stand-pat score. Out of check, moves whose Atari test sets
        // bit 8 in makes.tempflag are skipped. The window lives in og_alpha and og_beta and is
        // updated as in Best.
        int best_eval = -1000000*teban;
        int og_alpha = best.alpha;
        int og_beta = best.beta;
        Sasite sa = sasite[route_pos];
        sa.num = 0; sa.allnum = 0;
        sa.index = ++nindex;
        boolean oute = false;
        int teban2,ref;

        if(!bann.IsOute(teban)){
            //  評価値取得
            if(jiki.GetJiki()==0) best_eval = evalj.Eval(teban);
            else best_eval = evals.Eval(teban);
            //  直前が取りでない場合や3手以上は読まない
            if(depth>0 && route.tori[route_pos-1]==0 || depth>=3) return best_eval;
            makes.Set(route,teban,sa,route_pos);
            if(depth<=1) makes.QuickSasite();
            makes.MakeTori(false);
        } else {
            //  本局面での指し手の生成
            makedef.Make(teban,sa);
            oute = true;
        }
        //  αβ値のチェック
        if((teban==1 && best_eval>=og_alpha
            || teban==-1 && best_eval<=og_beta)) return best_eval;

        bann.ResetUpdateKiki();

        for(int i=0;i<sa.num;i++){
            if(oute==false){
                makes.Atari(teban,sa.te[i]);
                if((makes.tempflag&8)!=0) {
                    continue;
                }
            }
            route.te[route_pos] = sa.te[i];
            route.flag[route_pos] = sa.flag[i];
            route.koma[route_pos] = bann.bann[(sa.te[i]&0x7fff)>>7];
            route.tori[route_pos] = bann.bann[(sa.te[i]&0x7f)];

            bann.Susumeru(teban,sa.te[i]);
            //  王手を掛けたままの局面は調べる必要がないので省略
            if(bann.IsOute(teban)){
                bann.Modosu();
                continue;
            }
            //  探索パラメータ設定
            best.alpha = og_alpha;
            best.beta = og_beta;
            teban2 = -teban;

            //  再帰で実行
            ref = TermSearch(teban2,route_pos+1,depth+1);

            if(ref*teban>best_eval*teban) best_eval = ref;

            bann.Modosu();

            if(teban==1){
                if(best_eval>=og_beta) og_beta = best_eval;
            } else {
                if(best_eval<=og_alpha) og_alpha = best_eval;
            }
            if(teban==1 && best_eval>=og_alpha
                    || teban==-1 && best_eval<=og_beta) return best_eval;
        }

        return best_eval;
    }

    //  指定ビットの手を除いて手順からハッシュコードを組み直す
    private void RestructHashCode(HashCode code,int movep,int route_pos){
        // Replays the route from ply 0 into code, side 1 first, leaving out each ply whose bit
        // 2<<ply is set in movep: with that bit nonzero the inner loop runs j up to route_pos and
        // the continue follows. code must hold the root position's hash on entry, which
        // HorizonTermProcPlus takes from GetHashCodeBefore(route_pos).
        int teban = -1;
        for(int i=0;i<route_pos;i++){
            teban *= -1;
            int bit = (2<<i)&movep;
            if(bit!=0){
                int j;
                for(j=i+2;j<route_pos
                        && ((route.te[i]&0x7f)!=((route.te[j]&0x7fff)>>7) || bit!=0);j++){}
                if(j==route_pos) continue;
            }
            bann.ChangeHashCode(code,teban,route.te[i],route.koma[i],route.tori[i]);
        }
    }

    //  ハッシュの最善手が有望なら候補に追加する（追加したらfalse）
    private boolean MakeSasiteFromHash(int teban,int grade,int route_pos,int return_eval,boolean select_safe){
        // comp_alpha is the side's own bound: beta for side 1, alpha for side -1. The stored score
        // must beat it and return_eval + 10 for the side, and for side 1 it must also exceed
        // best.beta; select_safe skips the test. Example for side 1 with beta 100 and return_eval
        // 120: 140 qualifies, 125 does not since it is under 130. A qualifying nonzero legal move
        // is added to sasite[route_pos] and false is returned.
        int comp_alpha = (teban==1 ? best.beta : best.alpha);
        int comp_beta = (teban==1 ? best.alpha : best.beta);
        if(select_safe || (hash.evalvalue[grade]>best.beta
                && hash.evalvalue[grade]*teban>comp_alpha*teban
                && hash.evalvalue[grade]*teban>(return_eval+10)*teban)
            || (teban!=1 && hash.evalvalue[grade]*teban>comp_alpha*teban
                && hash.evalvalue[grade]*teban>(return_eval+10)*teban)){
            int te = hash.bestte[grade];
            if(te!=0 && bann.IsEnable(teban,te,true)) {
                sasite[route_pos].Add(te, hash.flag[grade], 0);
                return false;
            }
        }
        return true;
    }

    //----------------------------------------
    //  nullmovepruning
    //----------------------------------------
    //  nullmove読みの実行処理
    private int NullMovePruning(int teban,double current_num,int route_pos){
        //  ヌルウィンドウにする
        if(teban==-1) best.alpha = best.beta+1;
        else best.beta = best.alpha-1;
        //  パスした局面を浅く読む
        int reduction = (best.maxdepth<=6 ? 2 : 3);
        // The side passes and the reply is searched with a null window: side 1 sets best.beta to
        // alpha - 1 and side -1 sets best.alpha to beta + 1, so the child only tells whether the
        // bound is reached. current_num is lowered by 2 when maxdepth is at most 6, else by 3;
        // with maxdepth 5 and current_num -1 the child starts at -3. Child mate bits lose their
        // searched markers as in Best, and the zeroed route entry lets IsLeaf and FirstMake see a
        // pass.
        best.tumi[route_pos + 1] = best.tumi[route_pos];
        best.tumi[route_pos+1] = TumeSearch.RemoveFlagSearched(best.tumi[route_pos+1]);
        best.tumi[route_pos+1] = TumeSearch.RemoveFlagSearchedMyKing(best.tumi[route_pos+1]);
        best.tumi[route_pos+1] = TumeSearch.RemoveFlagNonLogSearch(best.tumi[route_pos + 1]);
        best.tumi[route_pos + 1] = TumeSearch.RemoveFlagSearchMyKing(best.tumi[route_pos + 1]);
        bann.ResetUpdateKiki();
        route.te[route_pos] = 0;
        route.flag[route_pos] = 0;
        route.koma[route_pos] = 0;
        route.tori[route_pos] = 0;
        bann.Susumeru(teban,0);
        int return_eval = Best(-teban,0,current_num-reduction,route_pos+1);
        bann.Modosu();
        return return_eval;
    }

    /**
     * Returns false for moves with flag bit 0x20, for captures, at the root, and for moves
     * starting where this side's previous move landed; any other move gives true.
     */
    private boolean IsReduct(int teban,int flag_te_temp,int route_pos){
        if((flag_te_temp&0x20)!=0) return false;
        if(route.tori[route_pos]!=0) return false;
        if(route_pos>=2 && (route.te[route_pos-2]&0x7f)==(route.te[route_pos]&0x7fff)>>7) return false;
        if(route_pos==0) return false;
        return true;
    }
}
