/*
 * Posts the current game record to a web service in the background and turns the returned id into
 * a share message. onPreExecute shows an indeterminate progress dialog on the owning GameActivity.
 * doInBackground builds form text from the game view's record and player seats, POSTs it, and
 * parses the XML reply for a result element's id. onPostExecute closes the dialog and either fires
 * an ACTION_SEND intent carrying the view URL plus that id or shows a failure toast. The field
 * tweetIdString carries the outcome from the worker thread to the UI thread, and an empty value
 * means failure.
 */
package jp.cytatia.easyshogi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.cytatia.search.BannData;
import jp.cytatia.search.KihuList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class TweetTask extends AsyncTask<Long,Long,Long> {

	private GameActivity game=null;
	private String tweetIdString;
	private ProgressDialog dialog = null;
	
	public TweetTask(Activity act){
		// The activity must be a GameActivity, or this cast throws ClassCastException.
		game = (GameActivity)act;
	}

	@Override
	protected void onPreExecute(){
		// プログレスダイアログの設定
		dialog = new ProgressDialog(game);
		dialog.setMessage("データ読み込み中");
		dialog.setIndeterminate(true);
		dialog.show();
	}

	@Override
	protected Long doInBackground(Long... params) {
		// The long returned by getTweetInfo is discarded; onPostExecute judges success only by
		// tweetIdString.
		getTweetInfo();
		return 0L;
	}

	  private long getTweetInfo() {

	    StringBuffer writetxt = new StringBuffer();
	    StringBuffer sb = new StringBuffer();
	    // Reset first, so every early return or parse failure leaves it empty.
	    tweetIdString="";

		KihuList kihu = game.gameview.kihu;
		writetxt.append("kifu="+kihu.getBBSString());
		// Each seat is looked up through BannData.POS or RPOS with the record's isrev flag. A
		// player entry of 0 gets the player label, and any other value gets the second fixed name.
		if(kihu.player[BannData.POS(kihu.isrev)]==0){
			writetxt.append("&black=プレイヤー");
		}else{
			writetxt.append("&black=将皇入門編");
		}
		if(kihu.player[BannData.RPOS(kihu.isrev)]==0){
			writetxt.append("&white=プレイヤー");
		}else{
			writetxt.append("&white=将皇入門編");
		}
	    Log.e("BBS",writetxt.toString());

		try {
		    // The target is GameActivity's registration URL constant. setDoOutput must come before
		    // getOutputStream for the body to be sent.
		    URL url = new URL(GameActivity.TWEET_REGIST_URL);
		    HttpURLConnection urlCon = (HttpURLConnection)url.openConnection();
		    urlCon.setRequestMethod("POST");
		    urlCon.setDoOutput(true);
		    OutputStreamWriter outStWr = new OutputStreamWriter(urlCon.getOutputStream(), "UTF-8");
		    BufferedWriter bfWr = new BufferedWriter(outStWr);
		    bfWr.write(writetxt.toString());
		    bfWr.close();

		    // The reply is read with the platform default charset and joined without line breaks
		    // before it is parsed as XML.
		    BufferedReader br = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
		    String line;
		    while((line = br.readLine()) != null){
		    	sb.append(line);		      
			}
		} catch (Exception e) {
		     e.printStackTrace();
		    // Any network or HTTP error ends here with tweetIdString still empty, which
		    // onPostExecute reports as failure.
		    return -1;
		}
		String server_response = sb.toString();

	    try {
	        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
	        dbfactory.setNamespaceAware(true);
	        dbfactory.setExpandEntityReferences(false);
	        DocumentBuilder builder = dbfactory.newDocumentBuilder();
	        Document doc = builder.parse(new ByteArrayInputStream(server_response.getBytes("UTF-8")));
	        if( doc.hasChildNodes() ){
	        	// Only direct children of the document's first child are scanned. Each element
	        	// named result with an id attribute overwrites tweetIdString, so the last one
	        	// wins.
	        	Node rss_node = doc.getFirstChild();
	        	Node node = rss_node.getFirstChild(); 
	        	while ( node != null ) {
	        		String node_name = node.getNodeName();
	        		if(node_name.equals("result")){
	        			NamedNodeMap attrs = node.getAttributes();
	        			if ( attrs != null ) {
	        				for (int i = 0; i < attrs.getLength(); i++) {
	        					Node attr = attrs.item(i);
	        					if(attr.getNodeName().equals("id")){
	        						tweetIdString = attr.getNodeValue();
	        					}
	        				}
	        			}
	        		}
	        		node = node.getNextSibling();
	        	}
	        }
	    } catch (SAXException e) {
	    	// A malformed reply fails inside parse before any scanning, so it is only logged and
	    	// leaves tweetIdString empty.
	    	e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return 0L;
	}
	
	@Override  
	protected void onProgressUpdate(Long... values) {  
	}  
	  
	@Override  
	protected void onPostExecute(Long result) {  
        // 非同期タスクが終了したと思われる場合
        try{
	        if(dialog != null && dialog.isShowing()){
 				// Any exception from dismissing is ignored, so the share or toast step still runs.
 				dialog.dismiss();
	           	dialog = null;
			}
        }catch(Exception e){}
        // A non-empty id is appended to GameActivity's view URL and sent as plain text.
        if(tweetIdString.length()>0){
        	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        	intent.putExtra(Intent.EXTRA_TEXT,
        			GameActivity.TWEET_VIEW_URL+tweetIdString);
        	intent.setType("text/plain");
        	game.startActivity(intent);
        	// Passing 0 for both animations turns off the transition.
        	game.overridePendingTransition(0, 0);
        }else{
        	Toast.makeText(game,"失敗しました",Toast.LENGTH_SHORT).show();
        }
	}  
}
