package jp.cytatia.easyshogi;

import android.app.Activity;
import android.widget.AdapterView;

/**
 * Tutorial screen. The explanation text for each scene is chosen by screenUpdateBasic below.
 */
public class TutorialActivity extends Activity implements AdapterView.OnItemClickListener {

  // Returns the explanation text shown for the given tutorial scene, or null if it has none.
  private String screenUpdateBasic(Scene newScene) {
    // Starting at null means any Scene constant without a case here returns null. Callers have to
    // treat null as "this scene has no text".
    String dispText = null;
    // Switching on an enum calls ordinal() on it, so a null newScene throws NullPointerException
    // here rather than returning null. Each case ends in break, so no text ever runs on into the
    // next scene's text.
    switch (newScene) {
      case SCENE001_BASIC_001:
        // The strings are shown exactly as built. Lines break only at the explicit "\n", so some
        // scenes end with a newline and others do not.
        dispText = "ここでは、本ゲームを遊ぶために必要な将棋のルールを説明します。次へボタンをタップして進めてください。\n";
        break;
      case SCENE001_BASIC_002:
        dispText = "～将棋とは～\n"
          + "将棋は二人で行うボードゲームです。盤上の駒を交互に動かしていき、先に相手の王を取った方が勝ちになります。"
          + "実際は王をとるまでプレイせず、先に王をとれることが確定した時点で勝ちになります。"
          + "この状態を相手玉を詰ませたといいます。"
          + "";
        break;
      // Texts built with += are joined in the order written, with no separator added. Each
      // appended piece has to end its own sentence or line.
      case SCENE001_MOVE_FU:
        dispText =
        "～駒の動かし方～\n" +
        "歩兵(歩)の動かし方です。\n";
        dispText += "前方向に１マス動かせます\n";
        dispText += "\n";
        dispText += "尚、ゲームプレイ時は、駒を動かせる場所を表示しますので、遊びながら覚えれば問題ありません。";
        break;
      case SCENE001_MOVE_KY:
        dispText =
        "～駒の動かし方～\n" +
        "香車(香)は前方向に何マスでも動かせます。\n" +
        "自分又は相手の駒がある場合、飛び越えることはできません。"
        ;
        break;
      case SCENE001_MOVE_KE:
        dispText =
        "～駒の動かし方～\n" +
        "桂馬(桂)の動かし方です。\n" +
        "斜め前の一つ先のマスに移動できる特殊な動きをします。\n";
        break;
      case SCENE001_MOVE_GI:
        dispText =
        "～駒の動かし方～\n" +
        "銀将(銀)の動かし方です。\n" +
        "前方と斜め後ろに１マス動かせます。";
        break;
      case SCENE001_MOVE_KI:
        dispText =
        "～駒の動かし方～\n" +
        "金将(金)の動かし方です。"
        ;
        dispText += "斜め後ろ以外の場所に１マス動かせます。";
        break;
      case SCENE001_MOVE_KA:
        dispText =
        "～駒の動かし方～\n" +
        "角行(角)は斜めに何マスでも動かせます。\n" +
        "自分又は相手の駒がある場合、飛び越えることはできません。";
        break;
      case SCENE001_MOVE_HI:
        dispText =
        "～駒の動かし方～\n" +
        "飛車(飛)は縦と横に何マスでも動かせます。\n" +
        "自分又は相手の駒がある場合、飛び越えることはできません。";
        break;
      case SCENE001_MOVE_OU:
        dispText =
        "～駒の動かし方～\n" +
        "王将(王)の動かし方です。"
        ;
        dispText += "任意の方向に１マス動かせます。";
        break;
      case SCENE001_MOVE_NARI_001:
        dispText =
        "～駒を成る～\n" +
        "自分の駒を相手側の３段目以内に侵入させるか、３段目以内にある自分の駒を動かしたときに「成る」ことができます。";
        dispText += "駒が「成る」と、その駒の動かせる範囲が変化します。";
        break;
      case SCENE001_MOVE_NARI_002:
        dispText =
        "～駒を成る～\n" +
        "金と王は成る事ができません。\n"
        ;
        dispText += "一度成った駒が再度成る事はできません。";
        break;
      case SCENE001_MOVE_NARI_003:
        dispText =
        "～駒を成る～\n" +
        "駒が成れる条件を満たした時に、プレイヤーは成るか成らないかを選択することができます。";
        // This rule matches SCENE001_MOVE_UTI_004. A pawn or lance on the far rank, or a knight on
        // the last two ranks, could never move again. Keep the two texts in agreement if either
        // changes.
        dispText += "ただし、歩と香を相手側の１段目、又は桂を相手側の１段目 or ２段目に動かした時は必ず成る必要があります。\n";
        break;
      case SCENE001_MOVE_TO:
        dispText =
        "～駒の動かし方～\n" +
        "と金の動かし方です。\n" +
        "歩が成った場合、と金になります。\n"
        ;
        dispText += "金と同じ動きになります。";
        break;
      case SCENE001_MOVE_NY:
        dispText =
        "～駒の動かし方～\n" +
        "成香の動かし方です。\n" +
        "香が成った場合、成香になります。\n"
        ;
        dispText += "金と同じ動きになります。";
        break;
      case SCENE001_MOVE_NK:
        dispText =
        "～駒の動かし方～\n" +
        "成桂の動かし方です。\n" +
        "桂が成った場合、成桂になります。\n"
        ;
        dispText += "金と同じ動きになります。";
        break;
      case SCENE001_MOVE_NG:
        dispText =
        "～駒の動かし方～\n" +
        "成銀の動かし方です。\n" +
        "銀が成った場合、成銀になります。\n"
        ;
        dispText += "金と同じ動きになります。";
        break;
      case SCENE001_MOVE_UM:
        dispText =
        "～駒の動かし方～\n" +
        "龍馬(馬)の動かし方です。\n" +
        "角が成った場合、馬になります。\n"
        ;
        dispText += "角の動きに王の動きが加わります";
        break;
      case SCENE001_MOVE_RY:
        dispText =
        "～駒の動かし方～\n" +
        "龍王(龍)の動かし方です。\n" +
        "飛車が成った場合、龍になります。"
        ;
        dispText += "飛車の動きに王の動きが加わります";
        break;
      case SCENE001_MOVE_TORI_001:
        dispText = "～相手の駒を取る～\n" +
        "自分の駒を動かした場所に相手の駒がある場合、その駒を取ります。"
        + "取った駒は自分の駒として使うことができます。";
        break;
    case SCENE001_MOVE_UTI_001:
      dispText = "～取った駒を打つ～\n"
          + "取った駒は、自分の手番の時に盤上へ置くことができます。これを駒を打つといいます。";
      break;
    // The three numbered restrictions are explained one per page in SCENE001_MOVE_UTI_003, 004 and
    // 005, in this order. Renumbering here means reordering those pages too.
    case SCENE001_MOVE_UTI_002:
      dispText = "～取った駒を打つ～\n"
          + "以下の条件に合致する場合は駒を打つことができません\n";
      dispText += "(1) 二歩\n";
      dispText += "(2) 行きどころのない駒\n";
      dispText += "(3) 打ち歩詰め\n";
      break;
    case SCENE001_MOVE_UTI_003:
      // The text states that a pawn may still be dropped on a file that holds a promoted pawn
      // (と金). Only unpromoted pawns count toward the two-pawn rule.
      dispText = "～禁じ手「二歩」～\n"
          + "縦の筋に、自分の歩を２枚置くことはできません。";
      dispText += "実際の対局で打った場合は反則負けになります";
      // This text tells the player that the app refuses these drops. The same claim appears for
      // all three forbidden drops.
      dispText += "(本アプリでは打つことができないように制限をかけています)。\n\n";
      dispText += "と金がある筋に歩を打つのはＯＫです。";
      break;
    case SCENE001_MOVE_UTI_004:
      dispText = "～禁じ手「行きどころのない駒」～\n"
          + "打った駒が二度と動かせなくなるような打ち方はできません。例えば、相手側の１段目に歩を打つことはできません。";
      dispText += "実際の対局で打った場合は反則負けになります";
      dispText += "(本アプリでは打つことができないように制限をかけています)。\n";
      break;
    case SCENE001_MOVE_UTI_005:
      dispText = "～禁じ手「打ち歩詰め」～\n"
          + "歩を打った直後に「詰み」になるような打ち方はできません(「詰み」に関する詳細は後のページで説明します）。";
      dispText += "実際の対局で打った場合は反則負けになります";
      dispText += "(本アプリでは打つことができないように制限をかけています)。\n";
      break;
    case SCENE001_RULE_OUTE_001:
      dispText = "～王手について～\n" +
          "自分の駒を動かした後に、相手の王がとれる状態になっているとき「王手」をかけたといいます。\n";
      break;
    case SCENE001_RULE_OUTE_002:
      dispText = "～王手について～\n";
      dispText += "たとえば、この状態から金を動かしたとします。\n";
      break;
    // SCENE001_RULE_OUTE_002 and 003 are one example across two pages. 002 sets up the gold's move
    // and 003 explains the resulting check.
    case SCENE001_RULE_OUTE_003:
      dispText = "～王手について～\n";
      dispText += "相手が何もしなかった場合、金で王を取ることができます。これが「王手」かけた状態になります\n";
      break;

    case SCENE001_RULE_TUMI_001:
      dispText = "～詰みについて～\n" +
          "「王手」をかけられた相手は自分の王が取られないように駒を動かす必要があります。";
      dispText += "この状態で「王手」を回避するにはどうしたらよいでしょうか？";
      break;
    case SCENE001_RULE_TUMI_002:
      dispText = "～詰みについて～\n" +
          "金を取れば「王手」を回避することができますね。";
      dispText += "そのため「詰み」ではありません。";
      break;

    case SCENE001_RULE_TUMI_003:
      dispText = "～詰みについて～\n" +
      "では、この状態で「王手」を回避する方法はあるでしょうか？";
      break;
    // The answer to the question asked in SCENE001_RULE_TUMI_003. The two scenes must stay
    // adjacent and in this order.
    case SCENE001_RULE_TUMI_004:
      dispText = "～詰みについて～\n";
      dispText += "この状態から「王手」を回避する方法はありません。金を取っても歩で王がとられてしまうからです。";
      dispText += "このように王手を回避する方法が不可能になった状態を「詰み」といいます。";
      break;

    case SCENE001_PRACTICE_001:
      dispText = "～詰みの練習問題～\n";
      dispText += "練習問題にトライしてみましょう。次へを押すと正解が表示されます";
      break;
    // Reveals the answer to SCENE001_PRACTICE_001, which tells the player to press next to see it.
    case SCENE001_PRACTICE_002:
      dispText = "～詰みの練習問題～\n";
      dispText += "金をこの位置に打つのが正解です";
      break;

    case SCENE001_CONCLUSION:
      dispText = "説明は以上です。後は遊びながら覚えてください！";
      break;
      case SCENE002_BASIC_001:
        dispText = "ルールに従って駒を動かすだけでは将棋を楽しむことはできません。"
          + "ここでは、将棋の基本的な指し方について説明します。"
          + "概要しか説明しませんので、詳しく知りたい方は解説書で勉強してください。"
          + "";
        break;
      case SCENE002_BASIC_002:
        dispText = "将棋に勝つためには相手の王を取る(詰ませる)必要があります。"
          + "そのためには、";
        dispText += "\n\n";
        dispText += "(1)自分の駒を相手の陣内に侵入させる\n";
        dispText += "(2)相手の陣内に侵入させた駒を相手の王に近づける\n";
        dispText += "\n";
        dispText += "が必要です。";
        break;
      case SCENE002_BASIC_003:
        dispText = "将皇の実戦練習には「ずっとあなたの手番(1)」というモードがあります。"
          + "これは、自分だけが駒を動かせる練習モードで、コンピュータは指し手をパスします。\n"
          + "本モードで、駒の動かし方を覚えながら「駒を相手の陣内に侵入させる」"
          + "「相手の王に近づける」を実践して相手の王をとってください。"
          + "";
        break;
      case SCENE002_BASIC_004:
        // Move records in the tutorial use the notation taught in SCENE006_KIFU_*: ▲ is the first
        // player, △ the second, a full-width file digit, a kanji rank digit, then the piece. For
        // example, ▲７六歩 is a pawn to file 7, rank 6.
        dispText = "「ずっとあなたの手番(1)」に勝利したら、次は「ずっとあなたの手番(2)」をプレイしてみましょう。"
          + "このモードは、王手がかかった時だけコンピュータが応手を返します。"
          + "具体的にいうと、前回は▲７六歩、△パス、▲３三角成、△パス、▲５一馬で王を取って勝ちだったのが(図1)、"
          + "今回は▲３三角成が王手になるため、△同桂と馬が取られます(図2)。\n";
        dispText += "少し難しくなりましたね。";
        dispText += "さて、どうやって勝てばよいでしょうか？";
        break;
      case SCENE002_BASIC_005:
        dispText = "とりあえず王手にならないように相手の駒をたくさん取ってみましょう。"
          + "飛車先をついていくのが一番早いです。"
          + "▲２六歩、▲２五歩、▲２四歩、▲２三歩成、▲２二と、▲３一と(図１)と駒を取っていきます。"
          + "次に▲４一とを指すと王手になりますので、△同王と取り返されます(図２)。";
        dispText += "それでもよいのですが、今回は駒を１枚も取られずに勝ってみましょう。";
        break;
      // Continues the line of play begun in SCENE002_BASIC_005. The moves quoted here assume that
      // position.
      case SCENE002_BASIC_006:
        dispText = "▲２一飛成を指します(図１)。";
        dispText += "これで、と金と龍の２枚の駒で４一の地点を攻める形ができました。";
        dispText += "この状態で▲４一と△同王とした場合は、";
        dispText += "▲同龍で王を取れます(図１)。";
        dispText += "したがって、王は逃げるしかありません。";
        dispText += "△６二王、▲３二龍、△５二金、▲４二と、▲５二と△７二王と相手王を追い詰めていきます(図２)";
        break;
      case SCENE002_BASIC_007:
        dispText = "最後の仕上げです。取った駒を相手陣に打ちつけましょう！\n";
        dispText += "将棋はチェスと違い、取った相手の駒を自分の駒として使えるという独特なルールがあります。";
        dispText += "マス目が空いていればどこにでも打てる(禁じ手以外)ため、駒を打つことで一気に敵陣を攻略することができます。";
        dispText += "さて、何をどこに打てばよいでしょうか？";
        break;
      // Answers the question asked at the end of SCENE002_BASIC_007.
      case SCENE002_BASIC_008:
        dispText = "▲６一銀、または▲６一角が正解です。";
        dispText += "左斜め下に利きがあるため王手がかかります。";
        dispText += "相手は逃げることも、駒を取る事もできないため、これで先手の勝ちとなります。";
        break;
      case SCENE002_CONCLUSION:
        dispText =
            "何となく将棋の流れというものが分かりましたでしょうか？\n"
                + "実際は、相手も駒を動かすためもっと色々な事を考える必要があります。"
                + "続きは、基本的な攻め方、守り方の章をご覧ください！";
        break;
      case SCENE003_BASIC_001:
        dispText = "ここでは攻めに関する基本的な考え方について説明します";
        break;
      case SCENE003_BASIC_002:
        dispText = "将棋の攻めは、";
        dispText += "\n\n";
        dispText += "・自分の駒を敵陣に侵入させる\n"
          + "・相手の駒を取る\n"
          + "・取った駒を使って攻める\n";
        dispText += "\n";
        dispText += "が基本です。";
        break;
      case SCENE003_ATKMOVE_001:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "基本の考え方で説明した通り、将棋は自分の駒を敵陣に侵入させないと勝つことができません。"
            + "戦法によって使う駒は変わってきますが、飛車や角を侵入させると戦いを有利に進めることができます。";
        break;
      case SCENE003_ATKMOVE_002:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "飛・角を敵陣に侵入させるには、邪魔になっている歩を動かす必要があります。"
            + "▲７六歩や▲２六歩を指していきましょう。"
            + "将棋で最初にこれらの手を指すのは定型化されており「定跡」と呼びます。"
            + "";
        break;
      case SCENE003_ATKMOVE_003:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "まずは、深く考えずに駒をひたすら前に進めてみましょう！";
        dispText += "ですが、何の指針がないのも困ると思いますので、いくつか気を付けた方がよい事をまとめます。";
        break;
      case SCENE003_ATKMOVE_004:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "最初は歩を前に進めていきましょう。ただし闇雲に進めると相手に取られてしまいます(図１)。"
            + "進めた歩が取られないように・他の駒もすこしずつ前に進めていきましょう。歩の直下に銀や金がある形が好ましいです(図２)。";
        break;
      case SCENE003_ATKMOVE_005:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "飛車や香車は前方向に連続で進めるため、前の歩が取られても取り返す事ができます。"
            + "ここを起点に駒を進めていきましょう。";
        break;
      case SCENE003_ATKMOVE_006:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "敵陣の３段目以内に動かす事ができれば駒を成ることができます。攻撃力がアップしますので、"
            + "成れる駒はどんどん成っていきましょう！";
        break;
      case SCENE003_ATKMOVE_007:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "なお、対局の最初の方は(序盤といいます)駒の進め方がほとんど場合定型化されています。"
            + "詳しく知りたい方は、駒組みの章や書籍をご覧ください。";
        break;
      case SCENE003_ATKTORI_001:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText +=
        "相手の駒を取る事は将棋において非常に重要です。駒を取れば相手の防御力はダウンします。"
            + "また、取った駒を自分で使えて攻撃力がアップするという一石二鳥の効果があります。"
            + "ここでは、駒の取り方を勉強しましょう。";
        break;
      case SCENE003_ATKTORI_002:
        dispText = "～相手の駒を取る～\n";
        dispText += "\n";
        dispText +=
        "自分の駒が動かせる範囲内に相手の駒があるとき、その駒を取る事ができます。"
            + "しかし、駒を取った直後に相手に取り返される可能性がありますので、慎重に考える必要があります。"
            + "次ページで例を示します。";
        break;
      case SCENE003_ATKTORI_003:
        dispText = "～相手の駒を取る～\n";
        dispText += "\n";
        dispText +=
        "飛車で金を取る例を考えてみましょう。この局面では、金の場所に動かせる相手の駒が存在しません。"
            + "従って飛車を動かして金を取っても取り返される恐れはありません。"
            + "これを○○の駒をタダで取れるという言い方をします。";
        break;
      case SCENE003_ATKTORI_004:
        dispText = "～相手の駒を取る～\n";
        dispText += "\n";
        dispText +=
        "では、この局面はどうでしょうか？金の場所に動かせる歩が存在しますね(これを金の場所に歩が利いているという言い方をします)。"
            + "飛車を動かして金を取ると歩で取り返されてしまいます(図１)";
        break;
      case SCENE003_ATKTORI_005:
        dispText = "～相手の駒を取る～\n";
        dispText += "\n";
        dispText +=
        "最終的には自分の飛車と相手の金を交換する形になりました。将棋の駒の価値は一般的には";
        dispText += "\n\n";
        // Piece value order used to judge the exchange. A rook traded for a gold loses value,
        // which is the point of this page.
        dispText += "歩＜香＜桂＜銀＜金＜角＜飛\n\n";
        dispText +=
        "であると言われています。つまり、自分にとって損な取引になってしまいました。"
            + "駒を取る時は、取り返されるリスクと駒を交換した時の損得について考える事が重要です。";
        break;
      case SCENE003_ATKTORI_006:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText +=
        "ちなみに、お互いが初心者でない限り何もせず駒がタダで取れることはありません。"
            + "相手の駒を取るための仕掛けが必要になります。";
        break;
      case SCENE003_ATKTORI_007:
        dispText = "～相手の駒を取る～\n" + "\n";
        // ○○ and ×× are literal placeholders in the displayed sentence, standing for "some move"
        // and "some result".
        dispText +=
        "○○をして相手が何もしなかったら××ができる。という事を考えながら駒を動かしましょう。"
          + "例えば、\n";
          dispText += "\n";
          dispText += "・角を動かして次に成れる(図１)\n";
          dispText += "・桂馬を動かして次に取れる(図２)\n";
          dispText += "\n";
          dispText += "など、相手がリスクを回避しなかった時に自分が有利になる手をどんどん仕掛けていきましょう。";
        break;
      case SCENE003_ATKTORI_008:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText +=
        "○○をすると相手が何をしても××となり有利になる、という手があれば最高です。"
            + "ここでは、その一例である両取りについて説明します。";
        break;
      case SCENE003_ATKTORI_009:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText += "両取りとは、１回の指し手で複数の駒を取れる可能性がある手を指す事です。";
        dispText += "一番わかりやすいのが桂馬による両取りでしょう。"
            + "このように両取りをかけると、相手はどちらかの駒を逃がしても、残りの１枚を必ず取られてしまいます。";
        break;
      case SCENE003_ATKTORI_010:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText += "これも両取りですね。";
        break;
      case SCENE003_ATKTORI_011:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText += "これも両取りです。角と飛車は動かせる範囲が広いため両取りをかけるチャンスが多いです。";
        break;
      case SCENE003_ATKTORI_012:
        dispText = "～相手の駒を取る～\n" + "\n";
        // A single long literal, so this page breaks lines only where the view wraps it.
        dispText
        += "ちょっと難しいですが、ここからも両取りをかける事ができます。飛車の利きを止めていた銀を動かす事で、銀による攻撃と飛車による攻撃がダブルで決まります(図１)";
        break;
      case SCENE003_ATKTORI_013:
        dispText =
            "～相手の駒を取る～\n"
                + "\n"
                + "覚えておきたい攻めの手順はまだまだあります。今後のバージョンアップで少しずつ拡充していきたいと思います。";
        break;
      case SCENE003_ATKUTI_001:
        dispText = "～取った駒で攻める～\n";
        dispText += "\n";
        dispText += "次は、取った駒を使って相手を攻める事について説明していきます。";
        break;
      case SCENE003_ATKUTI_002:
        dispText = "～取った駒で攻める～\n";
        dispText += "\n";
        dispText += "取った駒は、「行き所のない場所」「２歩」「打ち歩詰め」の禁じ手に該当しなければ、空いてるマス目のどこにでも打つ事ができます。";
        break;
      case SCENE003_ATKUTI_003:
        dispText = "～取った駒で攻める～\n";
        dispText += "\n";
        dispText += "そのため、敵陣に打ってすぐに成る(図１)、両取りをかける(図２)などの威力の高い攻撃を繰り出すことができます。";
        break;
      case SCENE003_CONCLUSION:
        dispText = "簡単ですが、攻め方について説明をしました。今後のバージョンアップでコンテンツを増やしていこうと思います。";
        break;

      case SCENE004_BASIC_001:
        dispText = "ここでは守りに関する基本的な考え方について説明します。";
        break;
      case SCENE004_BASIC_002:
        dispText = "将棋の守りは、";
        dispText += "\n\n" +
            "・攻められている駒を逃がす\n" +
            "・攻められている駒(場所)を守る\n";
        dispText += "\n" +
        "が基本です。";
        break;
      case SCENE004_DEFMOVE_001:
        dispText = "～攻められている駒を逃がす～\n";
        dispText += "\n";
        dispText += "これは直感的に考えてすぐわかると思います。そのままでは、相手に駒を取られてしまう場合、相手の駒が動ける範囲外に逃げることで危機を回避できます。";
        break;
      case SCENE004_DEFSTOP_001:
        dispText = "～攻められている駒(場所)を守る～\n";
        dispText += "\n";
        dispText += "攻められている駒(場所)を守る方法もあります。例えばこの局面の場合、角が取られそうですが、角を逃がすと銀を取られてしまいます(図１)。"
            + "この時は攻められている角に金の利きをつけて防ぎます。これで角が取られても取り返す事ができます(図２)";
        break;
      case SCENE004_DEFSTOP_002:
        dispText = "～攻められている駒(場所)を守る～\n";
        dispText += "\n";
        dispText += "先ほどの局面では、歩を打って利きをつけることで防ぐ手段もあります。";
        break;
      case SCENE004_DEFSTOP_003:
        dispText = "～攻められている駒(場所)を守る～\n";
        dispText += "\n";
        dispText += "香・角・飛に攻められているときは、攻められている場所を直接守るのではなく、間接的に守る方法があります。"
          + "例えば本局面では、そのままでは王を取られてしまいますが、角と王の間に歩を挟むことで、角の脅威を防ぐことができます(図1)。";
        break;
      case SCENE004_DEFCOUNTER_001:
        dispText = "～反撃する～\n";
        dispText += "\n";
        dispText += "相手の駒を逆に攻めることで危機を回避する方法もあります。"
          + "例えばこの局面では、銀と香車が馬に攻められており、両方を守る手段がありません。"
          + "どうすればよいでしょうか？";
        break;
      // Answers the question posed in SCENE004_DEFCOUNTER_001. The text relies on check having to
      // be answered first, so the horse can be taken next.
      case SCENE004_DEFCOUNTER_002:
        dispText = "～反撃する～\n";
        dispText += "\n";
        dispText += "飛車を打って王手馬取りをかけるのが正解です。王手が優先されますので、相手は防ぐしかありませんが、"
            + "馬を取る事で危機を回避することができます(図１)。最高の反撃です。";
        break;
      case SCENE004_CONCLUSION:
        dispText = "以上で守り方の説明を終わります。";
        break;

      case SCENE005_BASIC_001:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "ここでは、将棋の駒組みについて説明します。";
        break;
      case SCENE005_BASIC_002:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "前章でも説明しましたが、序盤の戦法は定跡と呼ばれるパターンが存在しており、定跡に従って指すのが強くなる近道です。\n" +
            "飛車を横に動かさずに戦う「居飛車」、飛車を王の左側に動かして戦う「振り飛車」に大別されます。";
        break;
      case SCENE005_BASIC_003:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "また、戦いを始める前に自分の王を守るための囲いを作ります。今回は居飛車の矢倉(金矢倉)、振り飛車の美濃囲いを紹介します。";
        break;
      case SCENE005_YAGURA_001:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "矢倉はお互いが居飛車で戦うときに主に使われる囲いです。縦からの攻撃には強いですが、横からの攻撃には比較的弱いという特徴を持ちます。" +
            "駒組みの仕方は図１を参照してください。もちろん相手の指し方によって手順を変えていく必要があります。";
        break;
      case SCENE005_MINO_001:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "美濃囲いは自分が振り飛車で戦うときに使用する囲いです。横からの攻撃には強いですが、縦からの攻撃には比較的弱いという特徴を持ちます。" +
            "駒組みの仕方は図１を参照してください。もちろん相手の指し方によって手順を変えていく必要があります。";
        break;
      case SCENE005_CONCLUSION:
        dispText = "囲いについて説明しました。今後のバージョンアップでコンテンツを増やしていこうと思います。";
        break;

      case SCENE006_BASIC_001:
        dispText = "ここでは、将棋を指すうえで知っておいた方がよい用語とルールについて説明します。";
        break;
      case SCENE006_KIFU_001:
        dispText = "～棋譜～\n";
        dispText += "棋譜とは、将棋の対局を記録するために用いる記号の事です。どの局面でどの手が指されたかを知る事ができます。";
        break;
      case SCENE006_KIFU_002:
        dispText = "～棋譜～\n";
        // Legend for the notation. Files are counted from the right as seen by the first player
        // and use full-width digits. Ranks are counted from the top and use kanji numerals.
        dispText += "棋譜の指し手は「どの種類の駒を」「どこに動かした」という情報で表記されます。一般的に以下のような形式で表記されます。\n" +
            "<例>▲７六歩\n" +
            "▲：先手であることを示す(後手の場合は△)\n" +
            "７：先手から見た横位置を示す\n" +
            "六：先手から見た縦位置を示す\n" +
            "歩：動かした又は打った駒の種類を示す\n";
        break;
      case SCENE006_KIFU_003:
        dispText = "～棋譜～\n";
        // Worked example: ▲７六歩 means the 7th column from the right and the 6th row from the top.
        dispText += "▲７六歩の場合、右から７番目、上から６番目のマスに歩を動かすという意味になります。";
        break;
      case SCENE006_KIFU_004:
        dispText = "～棋譜～\n";
        dispText += "駒が成る場合は、末尾に「成」と書きます。\n" +
            "<例>▲２二角成\n\n" +
            "駒が成れる場合で意図的に成らない場合は、末尾に「不成」と書きます。\n" +
            "<例>▲２二角不成";
        break;
      case SCENE006_KIFU_005:
        dispText = "～棋譜～\n";
        // Disambiguation example. Golds on ４九 and ６九 can both reach ５八. From the first player's
        // side ４九 is on the right, so moving it is written ▲５八金右.
        dispText += "これだけでは特定できない場合「どこにあった駒を動かした」という情報を追加します。\n"
            + "例えば、本局面で５八に金を動かす場合、";
        dispText += "４九の金か６九の金かを特定できません。";
        dispText += "そのため、右にある４九の金を動かす場合は▲５八金右、左にある６九の金を動かす場合は、▲５八金左のように表記します。"
            + "位置表記は「左」「直」「右」、「上」「寄」「引」があります。";
        break;

      case SCENE006_SEN_001:
        // Repetition draw: the text counts the same board position appearing four times.
        dispText =
        "～千日手～\n"
        + "千日手とは対局中に同一の盤面状態が４回現れる事をいいます。"
        + "このような場合、勝負が永遠に終わらない可能性が高いため、引き分け再試合となります。";
        break;
      case SCENE006_SEN_002:
        // The exception in the text: a player who keeps giving check through the repetition loses.
        // That player must be the one to break the cycle.
        dispText =
        "～千日手～\n"
        + "千日手は原則的に引き分け再試合となりますが、一部例外があります。"
        + "千日手に至る局面で一方が王手をかけている場合(図1)、王手をかけた側のプレイヤーは反則負けになります。"
        + "この場合は、王手をかけている側が千日手を回避しなければなりません。";
        break;

      case SCENE006_JISYOUGI_001:
      dispText =
        "～持将棋～\n"
        + "持将棋とは、双方の王が敵陣３段目以降に侵入して詰ませることが困難になったときに成立させるルールです。"
        + "持将棋になった場合、自分の駒(持ち駒含む)を点数化して勝敗を判定します。";
      break;
    case SCENE006_JISYOUGI_002:
      // Scoring stated in the text: rook or bishop (promoted or not) scores 5, the king 0, every
      // other piece 1, and a total under 24 loses. For example, rook + bishop + 14 other pieces =
      // 5 + 5 + 14 = 24, which does not lose.
      dispText =
        "～持将棋～\n"
        + "駒の点数は、飛車(龍)と角(馬)が5点、その他の駒を1点(ただし王は0点)として計算します。24点に満たない方が負けとなります。"
        + "両者とも24点以上あれば引き分け再試合です。\n"
        + "\n"
        + "[補足]\n"
        + "将皇には持将棋判定が実装されていません。ご了承ください。"
        ;
      break;

    case SCENE006_CONCLUSION:
      dispText = "以上で説明を終わります。";
      break;
    }
    // Null here means newScene had no case above.
    return (dispText);
  }

}
