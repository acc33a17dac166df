package jp.cytatia.easyshogi;

import android.app.Activity;
import android.widget.AdapterView;

public class TutorialActivity extends Activity implements AdapterView.OnItemClickListener {

    /* コメント画面処理 */
    private String screenUpdateProblemCommentBasic(Scene scene) {
        // Starts as the empty string so that scenes without a case fall through to "" rather than
        // null.
        String s = "";
        switch (scene) {
            // The explicit line break puts the sample move sequence on its own line. The
            // concatenated literals form a single constant string.
            case COMMENT_BASIC004_001:
                // Moves use standard shogi notation: ▲ for the first player, △ for the second,
                // full-width digit for the file and kanji numeral for the rank.
                s = "本問題は飛車を２三の位置に動かせばクリアですが、初期局面では歩が邪魔をして飛車を直接動かせません。" +
                    "そのため、邪魔な歩を動かしてから飛車を動かせば良いです。\n" +
                    "▲２三歩成→▲２二と→▲２三飛成などでクリアとなります。";
                break;
            case COMMENT_BASIC008_001:
                s = "▲４二金、▲５二金、▲６二金のいずれかで金を上に動かせば、次に自分の手番が来た時に王を取る事ができます。これを王手をかけたといいます。";
                break;
            case COMMENT_BASIC009_001:
                s = "飛車の縦利きを生かして５筋目に飛車を打つか、横利きを生かして１段目に飛車を打てば王手になります。";
                break;
            case COMMENT_BASIC010_001:
                s = "王手回避問題です。金を取らないで逃げる手は王が取られてしまうので、金を取って王手を回避します。";
                break;
            case COMMENT_BASIC011_001:
                s = "前問に続いて王手回避問題です。今度は金を取ると歩で王が取られてしまうため、金が動ける範囲から王を逃がします。４九、５九、６九に逃げれば良いです。";
                break;
            case COMMENT_BASIC012_001:
                s = "遠方の駒から王手をかけられた時の問題です。▲８八王と動かしても王手を回避できません。３三の角を取る事もできません。" +
                    "そのため、角の利きを止めることで王手を回避します。▲８八金、▲７七銀、▲７七桂が正解です。";
                break;
            case COMMENT_BASIC013_001:
                s = "前問と同じコンセプトの問題です。▲６六歩と持ち駒を使って相手の角利きを止めるのが正解です。(▲６六飛も正解扱いですが、飛車がタダで取られて詰んでしまいます・・・)";
                break;
            case COMMENT_ATK001_001:
                s = "▲４一銀に打つと金と飛車の両取りをかける事ができます。「割り打ちの銀」と呼ばれる攻めの基本手筋なのでぜひ覚えてください。";
                break;
            case COMMENT_ATK002_001:
                s = "飛車で両取りを書ける問題です。２枚の金に同時に取りをかけられる場所を探しましょう。▲８一飛または▲２五飛と打てば両取りがかけられます。";
                break;
            // Problems with more than one scene split their explanation across _001, _002 and so
            // on. This page stops before the answer, which COMMENT_ATK003_002 gives, so edit both
            // together.
            case COMMENT_ATK003_001:
                s = "まず、角が成れる場所が後手陣にあるかを確認してみましょう。１段目と２段目は攻める場所がありません。３段目は２三、４三、５三、６三に角を成る事ができます。しかし１か所だけを狙う手だと相手に防がれてしまいます。";
                break;
            case COMMENT_ATK003_002:
                s = "正解は２三と６三の地点を同時に狙う▲４五角です。後手は両方を同時に防ぐことができません。";
                break;
            case COMMENT_ATK004_001:
                s = "桂馬で両取りをかけて銀を取る問題です。▲４三桂または▲６三桂で王手をかけ、後手が王を逃げたら銀を取るのが正解です。なお、▲２三桂で銀香の両取りをした場合は銀が逃げられてしまうので不正解です。";
                break;
            case COMMENT_ATK005_001:
                s = "空き王手を学ぶ問題です。空き王手は、走り駒(香・角・飛など連続で何マスも動かせる駒)の利き上にある自分の駒を動かしてかける王手のことです。動かした駒と走り駒の両方で同時に攻める事ができるため、有力な指し手になりやすいです。";
                break;
            // The three ATK005 scenes form one explanation in order: the idea, the moves that
            // fail, then the answer. Each case returns only its own page.
            case COMMENT_ATK005_002:
                s = "本局面で空き王手をかけるには銀を動かす必要があります。ではどこに銀を動かせばよいでしょうか？▲１五銀や▲３五銀と引いて空き王手をかけた場合は、△２三金と防がれたあとの攻撃が続きません。引いた銀が攻めに使えていないからです。";
                break;
            case COMMENT_ATK005_003:
                s = "正解は▲３三銀成の空き王手です。△３一王は銀の丸損ですから△同玉の１手ですが、▲２一飛成で駒得になりました(図１)";
                break;
            case COMMENT_ATK006_001:
                s = "飛車を敵陣に打って攻める問題です。敵陣かつ相手に取られない場所に飛車を打てばＯＫです。実戦では桂馬が取れた方がよいので▲３一飛か▲４一飛と打って▲２一飛成とするのがよいでしょう。";
                break;
            case COMMENT_ATK007_001:
                s = "香車で両取りをかける問題ですが、ひと工夫必要です。正解は▲１三香不成です。角が逃げなければそのまま取れますし、角が逃げた場合は金がとれます。なお、▲１三香成の場合は香の縦利きが消えるので両取りにはなりません。";
                break;
            case COMMENT_ATK008_001:
                s = "▲５三桂不成で両取りをかけて金を取るのが正解です。今回も成りでなく不成りで攻めるのがポイントです。";
                break;
            case COMMENT_ATK009_001:
                s = "２一の金は、縦又は斜めに動かすと王が取られてしまうため動かせない点に着目します。▲３二金と打てば相手の金は動かせず、次に先手が２一の金を取る手を防げません。これで駒得になります。王と飛車(龍)の間に駒が１枚しかない時は、このような攻めパターンが存在する可能性を意識しておきましょう。";
                break;
            case COMMENT_ATK010_001:
                s = "今度は角の利きで攻めるパターンです。７三の歩は角の利きがあるため動かす事ができません。７一の金は王が動くと飛車で取られてしまいます。この２点を踏まえて▲７四桂を導き出します。";
                break;
            case COMMENT_ATK010_002:
                s = "▲７四桂に対して△同歩はできない(王がとられる)ため△９二王しかありませんが、▲７一飛成で金がとれます。";
                break;
            case COMMENT_ATK011_001:
                s = "９問目と同様に金が下に動かせない事に着目します。▲７一銀と打てば相手は王を逃がすしかありませんが、先手は金がタダでとれます。";
                break;
            case COMMENT_ATK012_001:
                s = "と金を使った攻めです。▲５二歩成に対して後手は△７一金と逃げますが、龍の横利きがありますので▲６二と(図１)で追い詰める事ができます。６二とを取っても龍で取り返せますし、逃げなければそのまま金を取れます。";
                break;
            // The text refers to figure 1 and to moves from the preceding problems, so keep the
            // wording matched to that figure and to the order of the problems.
            case COMMENT_ATK013_001:
                s = "垂れ歩の手筋に関する問題です。一見うまく行きそうな▲２三歩は△３一角と逃げられたあとに続く攻めがありません(図１)(▲２二歩成は△同金で駄目)";
                break;
            case COMMENT_ATK013_002:
                s = "ここは１マス開けて▲２四歩と打つのが正解です。▲２三の地点の利きは、先手が２(歩・飛)、後手が１となっており、後手は先手の歩成りを受ける手がありません。";
                break;
            case COMMENT_ATK014_001:
                s = "まず、初期局面で後手玉に詰みはありませんが、持ち駒に金があれば▲８二金(図１)で詰む事に気がつきましょう。";
                break;
            case COMMENT_ATK014_002:
                s = "局面全体を見渡すと５二にある金は飛車で取ることができます。普通の状態で▲５二飛成は△同金で駒損する悪手なのですが、今回は▲５二飛成に△同金だと▲８二金(図１)で後手玉が詰むため好手なのです。このように、特定の持ち駒が増えたら後手玉が詰む、という事から逆算して指し手を組み立てるクセをつけましょう。";
                break;
            case COMMENT_ATK015_001:
                s = "２枚替えに関する問題です。大駒を取られないように指すのは一般的には重要なのですが、先手の角or飛と相手の金銀２枚と交換するのは先手にとって有利です。今回は成駒もつくれて更に有利です。";
                break;
            case COMMENT_DEF001_001:
                s = "このままだと△２四歩で飛車が取られてしまうので、飛車が取られない位置に駒を動かしましょう。";
                break;
            case COMMENT_DEF002_001:
                s = "５七の地点の利きは、先手：０、後手：１のため相手に攻め込まれてしまいます。この地点に利きをつける事で相手の攻めを防ぎましょう。▲５八金右(左)、▲４八銀などが正解です。";
                break;
            case COMMENT_DEF003_001:
                s = "このままでは桂馬を取られてしまいます。桂馬を動かして逃がす事はできません。ではどうすれば良いかというと、▲５九歩と打つ手が正解です。このように、金の下の最下段に歩を打って飛車の横利きを止める手を「底歩を打つ」といいます。底歩は相手の攻めを遅らせる好手になりやすい手です。";
                break;
            case COMMENT_DEF004_001:
                s = "序盤でよく出現する局面です。このままでは△８七歩と打たれて角が取られてしまうので相手の打ちたい８七に自分の歩を打って防ぎます。";
                break;
            case COMMENT_DEF005_001:
                s = "前問に続いて序盤でよく出現する局面です。このままでは△８六歩▲同歩△同飛(図1)で飛車を自由にさせてしまうため、８六の地点に利きをつけて歩を交換させないようにします。▲７七角と上がれば飛車先を交換できません。";
                break;
            case COMMENT_DEF006_001:
                s = "このままでは△８八香成、または△８八角成で詰まされてしまいます。相手の香車か角の利きを止めなければいけませんが、８筋は既に歩があるため打つ事ができません。正解は▲７七歩です。";
                break;
            case COMMENT_DEF007_001:
                s = "このままでは△５八金打で詰まされていまいます。王を逃げた場合でも頭金(王の上に金を置く)で詰みです。この場合は、▲５八金など持ち駒の金を使って相手の攻めを防ぐのが正解です。";
                break;
            case COMMENT_DEF009_001:
                s = "取られそうな駒を逃がすだけでなく反撃も意識しましょう。▲６八金と逃げれば相手の銀を攻める事ができ有効な反撃となります。";
                break;
            case COMMENT_DEF010_001:
                s = "８七の地点の利きは、先手：１、後手：２のため相手に攻め込まれてしまいます。この地点に利きをつける事で攻めを防ぎましょう。▲８八銀が正解です。";
                break;
            case COMMENT_DEF011_001:
                s = "王を７九、８九、９九のどこに逃げれば詰みを回避できるかを問う問題です。銀は横には動けない事を認識したうえで▲７九王と逃げるのが正解です。";
                break;
            // Covers every Scene value not listed above, including non-comment scenes, and leaves
            // the result empty.
            default:
                break;
        }
        return s;
    }
}
