package jp.cytatia.easyshogi;

import android.app.Activity;
import android.widget.AdapterView;

/**
 * The activity also acts as the item click listener, so clicks from its AdapterView lists are
 * handled by this class itself.
 */
public class TutorialActivity extends Activity
		implements AdapterView.OnItemClickListener {

	/**
	 * Returns the commentary text for the given scene of the second review game,
	 * or null when the scene has no commentary.
	 */
	private String screenUpdateReview002(Scene scene) {
		// Switching on a null scene throws NullPointerException before any case is checked, so
		// callers must always pass a non-null scene. Only scenes that carry commentary are listed
		// (for example REVIEW002_004 and REVIEW002_006 are absent). There is no default branch, so
		// every other scene, including scenes of other games, falls through to the null below.
		switch (scene) {
			// Texts are returned verbatim; an embedded "\n" is the only line-break mechanism, and
			// "\n\n" leaves a blank line.
			case REVIEW002_000: return "解説２局目です。\n\nユーザが先手でCOMが後手です。次へをタップして指し手を進めてください。";
			case REVIEW002_001: return "初手の▲７六歩は最も一般的な指し方です。居飛車・振飛車のどちらの戦型にも対応できます。";
			case REVIEW002_002: return "後手の△３四歩も定跡通りの指し手です。他には△８四歩△５四歩などの手が指されています。";
			case REVIEW002_003: return "▲７五歩は飛車を７筋に動かす三間飛車を狙う指し方です。";
			case REVIEW002_005: return "定跡通り飛車を振ってきました。";
			case REVIEW002_007: return "これはあまり意味のない手ですね。何故意味がないかと聞かれると説明に困ってしまうのですが、序盤は定跡や明確な狙いをもつ場合を除いて大駒を動かさない方がよいです。";
			case REVIEW002_008: return "将皇が混乱して変な手を指してしまいました(笑)。飛車は相手玉を攻める駒としては強力なのですが、自玉を守る時はあまり役にたたないため(逆に足手まといになる)自玉から離して使いましょう。";
			case REVIEW002_009: return "▲５五角は▲７四歩を狙った手です。▲７四歩を△同歩と取ると▲８二角成で飛車が取れる(図1)という先を読んだ良い発想です。\nちなみに中級者以上になると「後手は▲７四歩を防ぐために△５四歩とくるよな？▲４六角だと△４五歩で角が死ぬか(図2)・・・▲５五角は強引すぎるな」のようにさらに先を読んでいきます。";
			case REVIEW002_011: return "後手が△５四歩を指してこなかったので、先手の▲７四歩が攻めとして成立します。このように、相手が正しく受けなかった場合は「疑問手(悪手に近い手)」である▲５五角が「好手」に化けるのが将棋の面白いところです。";
			case REVIEW002_015: return "５手の先読みができれば▲７四歩で一気に有利になると分かるのですが(図１)、そこまで読み切るのは難しいと思います。▲４八王は王を安全な場所に逃がすという意味で良い手です。";
			case REVIEW002_019: return "先手は美濃囲いを目指しているようです。";
			case REVIEW002_021: return "美濃囲いじゃありませんでした。この囲いだと２７の位置に利いている駒が王しかなく、危険な感じがします。美濃囲いは図１のよう組みます。";
			case REVIEW002_025: return "▲１六歩△同歩▲同香△同香▲同飛を狙った手でしょうか？持ち駒を手に入れて攻撃の選択肢を増やす考えは良いと思います。ただし、自玉に近い場所から攻めると陣形が乱れて反撃を受けやすくなるので、今回は左側から攻めた方がよいと思います。";
			case REVIEW002_029: return "遊び駒になっていた銀を活用する好手です。";
			case REVIEW002_035: return "△同歩▲同飛(図１)となれば、持ち駒に歩を補充しつつ飛車の働きを良くすることができますね。";
			case REVIEW002_040: return "後手は指してきませんでしたが、△４五歩で飛車と香の両取りをかける手があります(図１)。角のラインで駒を取られる可能性がある事を警戒しておきましょう。";
			case REVIEW002_041: return "歩を前に進めて攻めの拠点を作ろうとしています(将棋では位(くらい)を取るといいます)。基本的な考えは合っていますが、△６二飛や△５三金とされて歩を取られてしまうので(図１)、今回は▲７六飛としてから(図２)▲７八にある銀を盛り上げていく形の方がよいでしょう。";
			case REVIEW002_043: return "これは先手の罠ですね！後手が安易に△６四銀と歩をとろうとすると、先手は▲７一飛成と敵陣に侵入できます。";
			case REVIEW002_044: return "罠にかかってしまいました(笑)。将皇入門編は１手しか先読みしないため「歩を取って駒得」としか読めないのです。";
			case REVIEW002_045: return "注文通りの▲７一飛成";
			case REVIEW002_048: return "苦し紛れの歩成り。でもしっかり受けないといけないですよ。";
			case REVIEW002_051: return "ここで飛車交換を避けたのは安全な１手です。相手に攻め駒を渡さず優勢に局面を進めることができます。なお、▲６一龍△同金▲６四角(図1)の方が攻めとしては強力です。";
			case REVIEW002_055: return "歩のタダ捨ては先を読んだ手なのでしょうか？";
			case REVIEW002_057: return "連続で叩いてきましたがその次はあるのでしょうか？";
			case REVIEW002_061: return "う～ん。あまり意味のあるタダ捨てではなかったようです。１筋を放置しているので相手からの攻めが心配です。";
			case REVIEW002_065: return "銀を追い払いながら歩で攻めの拠点を作るうまい攻め方です。";
			case REVIEW002_067: return "悪い手ではないですが、せっかく拠点を作ったのですから、▲６五桂△４三飛▲７三歩成の攻めを狙ったほうがよいです。";
			case REVIEW002_068: return "相手が攻めてきました。";
			case REVIEW002_071: return "角の頭を狙った手でしょうか？少し攻めに一貫性が無い気がします。";
			case REVIEW002_076: return "飛車の横利きを止めることで、次に香車を取りに行こうという手です。";
			case REVIEW002_077: return "そこはしっかり読んでいて、香車を成りました！";
			case REVIEW002_080: return "後手が飛車を引いて成香を取りにきました。";
			case REVIEW002_081: return "飛車を引いたことで７三地点の利き数が先手有利になりました。成香を逃げずに歩を成りに行きます。";
			case REVIEW002_082: return "成香が取られても銀を取り返せます。ですが、次の△１七飛成がなかなか怖いです(図１)。この辺りは先読みの深さと精度が必要になります。将棋って難しいですね。";
			case REVIEW002_083: return "▲６二とに△１七飛成なら▲５一と△同玉▲２八金で先手有利でしょう。王手をかけながら金がとれるのは大きいです。";
			case REVIEW002_085: return "攻めの手としては面白いですが、ここは１七の桂取りを受けて後手の攻めを遅らせた方がよいと思います。";
			case REVIEW002_086: return "当然成ってきますよね。";
			case REVIEW002_089: return "これはまずい逃げ方です。王が動かせる３か所全てに龍の利きがあり、非常に危険な状態です。４七に逃げるべきだった。";
			case REVIEW002_093: return "龍を遮っていたと金を動かしつつ、新しいと金も作るという非常にうまい攻めです。";
			case REVIEW002_099: return "ここは▲５二金の１手詰めです(図１)。";
			case REVIEW002_101: return "ここも同じく▲５二金の１手詰めです。";
			case REVIEW002_102: return "１手詰みがなくなりました。";
			case REVIEW002_103: return "少し難しいかもしれませんが「▲５一龍△同玉なら▲５二金で詰むから(図１)後手は▲５一龍に△３二王とするしかない(図２)ということは角がただで取れる」という先読みができると今後の上達に繋がります。";
			case REVIEW002_112: return "ここに歩を打つのは全く意味がありません。どうしても打ちたいなら、次にと金をつくれる△１六歩の方がマシです。";
			case REVIEW002_116: return "桂馬を使った両取りです。桂が持ち駒にある時はこの形をイメージしておきましょう。";
			case REVIEW002_119: return "左右から挟撃する良い手ですね。「王は包むように寄せよ」という格言もあります。";
			case REVIEW002_133: return "最後は長手数になりましたが、見事詰ませて先手の勝ちとなりました。\n攻めに関する先読みは光るものがあると思います。受けの部分もバランスよく覚えていけばより強くなれると思います。";
		}
		// Null is the "no commentary for this scene" result, not an error. Callers must test for
		// it before using the text, or they may show or dereference nothing.
		return null;
	}
}
