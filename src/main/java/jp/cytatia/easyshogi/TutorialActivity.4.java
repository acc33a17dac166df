package jp.cytatia.easyshogi;

import android.app.Activity;
import android.widget.AdapterView;

public class TutorialActivity extends Activity implements AdapterView.OnItemClickListener {

	/*
	 * Maps each review scene to its explanatory text, which the activity shows to the user.
	 * Scenes without a text give null.
	 */
	private String screenUpdateReview001(Scene nextScene) {
		// Every case must assign message before its break. The default returns early, so only
		// assigned paths reach the final return. A new case that forgets the assignment stops
		// compiling instead of returning a stale value.
		String message;
		// Switching on an enum throws NullPointerException when nextScene is null, so a null scene
		// never reaches the default branch.
		switch(nextScene){
		case REVIEW001_000:
			// Each message is built only from literals joined with +, so Java folds it into one
			// constant at compile time. Splitting long texts this way costs nothing at run time.
			// The "\n\n" leaves one blank line between paragraphs of the shown text.
			message = "ここでは、ユーザと将皇入門編のCOMが対局した棋譜について、作者がてきと～に解説をしていきます。"
				+ "初心者向けの解説のため、あまり複雑な事は説明しません(できません)。"
				+ "何かの参考にしていただければ幸いです。\n\n"
				+"ユーザが先手でCOMが後手です。次へをタップして指し手を進めてください。";
			break;
		case REVIEW001_001:
			message = "初手の▲２六歩は、飛車を動かさないで戦う居飛車の戦型でよく使われる手です。";
			break;
		case REVIEW001_003:
			message = "飛車先の歩をついていくのは理にかなった手です。";
			break;
		case REVIEW001_004:
			message = "COMは△３三角と受けました。"
				+ "受けなかった場合は、▲２四歩と突いて飛車先の歩を交換できます(図1)。"
				+ "お互いの歩を交換するだけなので損得のない取引に見えますが、"
				+ "先手の飛車の利きが相手の陣地まで届くようになり、先手側が有利になる交換です。";
			break;
		case REVIEW001_007:
			message = "▲３八銀は棒銀を狙った手です。棒銀とは飛車と銀を組み合わせて敵陣を突破する戦術です。"
				+ "狙いが簡単で初心者に分かりやすいですが、プロ棋士も採用する奥深い戦術です。";
			break;
		case REVIEW001_011:
			message = "銀を前方に進めていきます。";
			break;
		case REVIEW001_015:
			message = "銀をさらに進めていきます。";
			break;
		case REVIEW001_017:
			message = "最初に敵陣を攻める場合、歩を交換しながら駒を敵陣に進めていくのが基本戦略となります。"
				+ "本局では銀を進めるために、銀の隣の筋(1筋・3筋)にある歩を進めています。"
				+ "よい手だと思います。";
			break;
		case REVIEW001_019:
			message = "▲３五歩と突いて歩の交換をしていきます。";
			break;
		case REVIEW001_021:
			message = "後手が歩を取ってこなかったため▲３四歩と自分から取りにいきました。"
				+ "これでもよいと思いますが、▲３八飛と寄って先手の駒を３筋に集中させた方が良かったかもしれません(図１)。"
				+ "ただし、この辺りは数手先を読まないと分からない部分なので、もっと将棋が指せるようになってから考えればよいと思います。";
			break;
		case REVIEW001_023:
			message = "後手の金に対して歩を打って金取りをかけました。"
				+ "金が逃げられる箇所は1箇所しかないため後手は△４五金の1手です。";
			break;
		case REVIEW001_024:
			message = "金は、王を守るための駒としてできるだけ王の近くに配置するのが序盤の基本です。"
				+ "逆にいえば、相手の金を王から引き離せば戦局を有利に進めることができます。"
				+ "そういった意味で▲３五歩の狙いは悪くないのですが・・・。"
				+ "いざ△４五金と指されると、中央が制圧されて嫌な感じです。\n\n"
				+ "ここは、金の逃げ道を先に無くす▲４六歩か、３筋の利きを強化する▲３八飛の方が良かったかもしれません(図１)。";
			break;
		case REVIEW001_025:
			message = "▲３四歩で角取りをかけました。";
			break;
		case REVIEW001_026:
			message = "う～ん。角を逃げられた後の形をみると３四の歩が孤立無援で取られてしまいそうです。";
			break;
		case REVIEW001_027:
			message = "▲３七銀と指したのですが、△３五金とされると３四の歩が助からないため、良くないように思います(図1)。"
				+"ここは▲３八飛と寄って３四の歩に利きをつけてから、４九の金や７九の銀を上段にあげて陣形を盛り上げていくのが無難かと思います。";
			break;
		case REVIEW001_031:
			message = "歩の前に飛車が進んでいる形は、飛車を活用するのが難しくなるため好ましくありません。"
			+ "ただし、ここで▲２八飛と引いても△３四金と取られてどちらにしても厳しいですね(図１)。";
			break;
		case REVIEW001_035:
			message = "今まで活用できていなかった７九の銀を動かしました。"
			+ "将棋では、攻めにも守りにも活用できていない状態の駒を「遊び駒」と呼びます。"
			+ "勝利するためには遊び駒をできるだけ作らない事が重要です。";
			break;
		case REVIEW001_043:
			message = "COMがもたもたしている間に、７四の地点に対して歩、銀、飛の集中攻撃ができる形になりました。"
			+ "これは素晴らしい形です。";
			break;
		case REVIEW001_045:
			message = "すぐ仕掛けていきます。";
			break;
		case REVIEW001_049:
			message = "銀を敵陣に進めていきます。あと少しで成れるところまできました。"
			+ "なお、ここでは▲７三飛成、△同桂、▲７一飛も有力な手です(図１)。";
			break;
		case REVIEW001_051:
			message = "▲７三歩は、数手先の局面を見据えた素晴らしい手です。"
			+ "先手としては、７四の銀を６三か８三に成りたいのですが、すぐに成ると飛車がとられてしまいます(図１)。"
			+ "しかし、歩を打って飛車の利きを先に止めておけば飛車を取られる事はありません。";
			break;
		case REVIEW001_053:
			message = "無事に銀を成る事ができました。";
			break;
		case REVIEW001_055:
			message = "畳み掛けるように歩を成っていきます。この局面は先手がかなり優勢です。"
			+"勝勢といってもいいでしょう。";
			break;
		case REVIEW001_057:
			message = "飛車の取り合いを選択しました。取り合った後の次の１手まで読めていればこれが正解ですが・・・。";
			break;
		case REVIEW001_059:
			message = "ここは▲６一飛で１手詰でした・・・(図１)。△４一王と逃げられて詰まないと思ってしまったのでしょうか？"
			+"飛車の影になっている利きを見落とすことは初心者にありがちなので、詰将棋の本などで勉強しましょう。";
			break;
		case REVIEW001_061:
			message = "ここは▲５三成銀と金を取るべきです。"
			+ "後手が何も対処しなければ▲５二成銀で１手詰み(図１)、"
			+"△同角と取った場合は▲５二金の１手詰み(図２)。終盤は読みの力が必要になります。";
			break;
		case REVIEW001_063:
			message = "遊び駒の角を活用する良い手です。";
			break;
		case REVIEW001_067:
			message = "とりあえず飛車を敵陣に打っておけば、攻めのきっかけを作れると思います。";
			break;
		case REVIEW001_069:
			message = "６三の地点を攻めています。相手が何もしなかったら▲６三飛成でほぼ勝ちです(図１)。"
			+"このように、「相手が何もしなかったら〇〇」という考え方で攻めの形を組み立てていきましょう。";
			break;
		case REVIEW001_070:
			message = "金が逃げました。";
			break;
		case REVIEW001_071:
			message = "７三銀成らずで王手金取りだ！思ったら・・・";
			break;
		case REVIEW001_072:
			message = "△４三王と逃げられて困ってしまいました。▲７四銀成と指すと、△４四王で角を取られてしまいます(図１)。"
			+"金・角交換では先手が損する交換です。";
			break;
		case REVIEW001_075:
			message = "香が縦方向に連続して動かせる特性を生かした良い手です。王が逃げたら角を取る事ができます(図１)。"
			+"このように香車を使って両取りをかける事を「香車の田楽刺し」といいます。";
			break;
		case REVIEW001_076:
			message = "この歩打ちにはあまり意味がありません。";
			break;
		case REVIEW001_077:
			message = "なぜ歩を取らない？(アタック２５風に)";
			break;
		case REVIEW001_079:
			message = "同角で飛車が取られるのを見落としていたのでしょうか？";
			break;
		case REVIEW001_083:
			message = "相手の守り駒を攻めるという意味で攻める意図を持ったですが、空いたスペースに△２九飛と打たれるのが嫌な感じですね。";
			break;
		case REVIEW001_084:
			message = "飛車は相手の王を攻めてなんぼの駒ですから、自陣打つのは基本的に避けましょう。";
			break;
		case REVIEW001_086:
			message = "これはひどい。飛車はできるだけ攻め駒として使いましょう。";
			break;
		case REVIEW001_089:
			message = "王手金取りですね。";
			break;
		case REVIEW001_091:
			message = "相手が何もしなければ▲２五金の１手詰み。";
			break;
		case REVIEW001_093:
			message = "見逃してしまったようです。";
			break;
		case REVIEW001_095:
			message = "以上で先手の勝ちとなりました。\n\n"
			+ "序盤の棒銀での攻め方、それが失敗した後の陣形の立て直しは見事でした。"
			+ "終盤の１手詰を見逃さなければ入門レベルは卒業といってよいでしょう。";
			break;
		// Any scene not listed above falls here, including review scenes between the numbered
		// cases and scenes of other kinds. They get null rather than an empty string.
		default:
			return null;
		}
		// Only reached after a listed case has set message, so the result here is never null.
		return message;
	}


}
