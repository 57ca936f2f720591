/*
 * Holds app-wide state and helper routines: a lazily created singleton keeps login flags and card
 * info in fields, while user id, name, public key and message count persist in the "UserInfo"
 * SharedPreferences that getInstance(Context) opens. Static helpers build and parse request
 * strings (JSON template, 32-character marker, MD5-based MAC, 8-digit GBK length prefix), format
 * amounts, dates and distances, check input with regexes and size views. Two static activity lists
 * let callers finish groups of screens. Preference-backed methods need getInstance(Context) to
 * have run once, since the no-argument getInstance never opens preferences.
 */
package com.example.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.application.FreeApplication;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Tools {
	/**
	 * Singleton instance, created by the first getInstance call of either form and never reset in
	 * this class.
	 */
	static Tools gTools = null;
	static Calendar calendar=Calendar.getInstance();
	private String userId="";
	private String memberUserId="";
	private String userName="未登录";
	/**
	 * Shared by the whole class; stays null until getInstance(Context) runs, and the
	 * preference-based getters and setters dereference it.
	 */
	private static SharedPreferences preferences;
	
	private MyCardInfo cardInfo;
	/**
	 * Activities registered through addAct, finished as a group by fishPayAct.
	 */
	private static ArrayList<Activity> payAct=new ArrayList<Activity>();
	
	/**
	 * Replaced with a fresh random 16-hex-digit value on each getMac(String) call.
	 */
	private static String KeyMac="1234567890ABCDEF1234567890ABCDEF";
	/**
	 * One list reused by getViews and returned by removeViews, so a list returned earlier changes
	 * when getViews runs again.
	 */
	private static ArrayList<View> views=new ArrayList<View>();
	
	private int messageNum=0; //消息数量
	private boolean isLogin = false;  //登录状态
	private boolean isResume = false;
	private boolean isSuper = false;
	private boolean isMessage=false;
	private int item = 0;
	
	
	public static String getFileNameFromUrl(String url) {   
	  
	        String[] _strTemp = url.split("/");   
	        int _count = _strTemp.length;   
	  
	        return _strTemp[_count - 1];   
	  
	    }    
	public boolean isSuper() {
		return isSuper;
	}
	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}
	public boolean isMessage() {
		return isMessage;
	}
	public void setMessage(boolean isMessage) {
		this.isMessage = isMessage;
	}
	public boolean isResume() {
		return isResume;
	}
	public void setResume(boolean isResume) {
		this.isResume = isResume;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public int getMessageNum() {
		// The stored value wins; the in-memory field only serves as the default until
		// setMessageNum has been called.
		return preferences.getInt("messageNum", messageNum);
	}
	public void setMessageNum(int messageNum) {
		// Writes both the field and the preference; commit writes synchronously before returning.
		this.messageNum = messageNum;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("messageNum", messageNum);
		edit.commit();
	}

	public String getUserName() {
		// Reads the preference only, so the userName field set below does not affect the result.
		return preferences.getString("username", "未登录");
	}
	public void setUserName(String userName) {
		this.userName = userName;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("username", userName);
		edit.commit();
	}
	public int getItem() {
		return item;
	}
	public void setItem(int item) {
		this.item = item;
	}
	public String getUserId() {
		// Falls back to the userId field only when preferences were never opened; setUserId
		// changes only that field.
		if (preferences!=null) {
			return preferences.getString("userid", "");
		}
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getMemberUserId() {
		return getUserName();
	}
	
	public static Tools getInstance()
	{
		// This form leaves preferences null, but it does create the activities list that
		// addActivity needs.
		if (gTools==null)
		{
			gTools = new Tools();
			activities = new ArrayList<Activity>();
		}
		return gTools;
	}
	
	/**
	 * Also opens preferences when the singleton already exists but was built by getInstance()
	 * without them; once opened, later calls reuse the same file.
	 */
	public static Tools getInstance(Context context)
	{
		if (gTools==null)
		{
			gTools = new Tools();
			preferences = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE); 
			activities = new ArrayList<Activity>();
		}
		else if (preferences==null)
			preferences = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE);
		return gTools;
	}
	
	public SharedPreferences getPreferences() {
		return preferences;
	}
	public void setMemberUserId(String memberUserId) {
		// Writes the memberUserId key only; no field keeps the value.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("memberUserId", memberUserId);
		edit.commit();
	}
	private boolean gife = false;
	public boolean isGife() {
		return gife;
	}
	public void setGife(boolean gife) {
		this.gife = gife;
	}
	public MyCardInfo getCardInfo() {
		return cardInfo;
	}
	public void setCardInfo(MyCardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}
	
	
	public static void clearAct(){
		payAct.clear();
	}
	
	public static void addAct(Activity act){
		payAct.add(act);
	}
	
	public static void fishPayAct(){
		// Finishes every registered activity, then empties the list so the next flow starts from
		// nothing.
		for (Activity a : payAct) {
			a.finish();
		}
		payAct.clear();
	}
	
	public void setUserInfo(String userid,String name){
		// Writes id and name in one commit so the two keys are updated together.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("userid", userid);
		edit.putString("username", name);
		edit.commit();
	}
	
	public void setUserPublicKey(String key){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("publicKey", key);
		edit.commit();
	}
	
	public void clearUserInfo(){
		SharedPreferences.Editor edit = preferences.edit();
		// Removes every key in the file, including publicKey and messageNum, not just the login
		// fields.
		edit.clear().commit();
	}
	
	
	/**
	 *  获取带有圆角的Bitmap
	 * @param bitmap 原始Bitmap
	 * @param pixels 圆角大小
	 * @return
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {  
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),  
		        Bitmap.Config.ARGB_8888);  
		Canvas canvas = new Canvas(output);  
		  
		final int color = 0xff424242;  
		final Paint paint = new Paint();  
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
		final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());  
		
		float mScale = bitmap.getWidth();
		// The radius scales with the bitmap width against an 80-pixel reference and is rounded:
		// width 160 with pixels 10 gives 10*160/80 = 20.
		float roundPx = (int) (pixels * mScale / 80.0f + 0.5f);  
		  
		paint.setAntiAlias(true);  
		canvas.drawARGB(0, 0, 0, 0);  
		paint.setColor(color);  
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
		  
		// SRC_IN keeps source pixels only where the rounded rectangle was painted, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		canvas.drawBitmap(bitmap, rect, rect, paint);  
		  
		return output;  
		
	}
	/**
	 * 	金额转换显示
	 * @param lAmt
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getAmount1(long lAmt){
		// Divides by 100 and keeps two decimals: 12345 becomes "123.45"; the format uses the
		// default locale.
		double d = lAmt/100.0;
		return String.format("%.2f", d);
	}
	
	/**
	 * 	金额转换显示
	 * @param lAmt
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getAmountD(Double lAmt){
		// Same scaling for a boxed Double; a null argument throws when unboxed.
		double d = lAmt/100.0;
		return String.format("%.2f", d);
	}
	
	/**
	 * 设置显示样式
	 * @param text
	 * @param start
	 * @param bdel
	 * @param color
	 * @param fontsize
	 * @return
	 */
	public static SpannableString getPriceSpanStr(String text, int start,boolean bdel, int color, float fontsize) {  
		  
        try {  
  
            SpannableString msp = new SpannableString(text);  
            int len = text.length();  
            // The span [start, len-2) holds the main part, and the last two characters get 0.8 of
            // the size: for "12.50" with start 0, "12." is full size and "50" smaller. Text
            // shorter than two characters or a start past len-2 makes setSpan throw, and the catch
            // returns null.
            msp.setSpan(new ForegroundColorSpan(color),  
                    start, len-2, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            if(bdel == true)  
            msp.setSpan(new StrikethroughSpan(),   
                    start, len-2, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            msp.setSpan(new RelativeSizeSpan(fontsize), start, len-2, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            msp.setSpan(new ForegroundColorSpan(color),  
                    len - 2, len, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            msp.setSpan(new RelativeSizeSpan(fontsize * 0.8f), len - 2, len, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            if(bdel == true)  
            msp.setSpan(new StrikethroughSpan(),   
                    len - 2, len, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            return msp;  
  
        } catch (Exception e) {  
            return null;  
        }  
  
    } 
	
	/**
	 * 分享APP
	 * @param tab3Activity
	 * @param mParamCorpDesc
	 * @param mParamName
	 * @param mParamUseComent
	 */
	public static  void sharApp(Activity tab3Activity,String mParamCorpDesc,String mParamName,String mParamUseComent) {
		
		// Sends plain text with merchant, name and description lines through ACTION_SEND;
		// FLAG_ACTIVITY_NEW_TASK is set on the intent.
		Intent shareInt = new Intent(Intent.ACTION_SEND);  
		shareInt.setType("text/plain");   
		shareInt.putExtra(Intent.EXTRA_SUBJECT, "选择分享方式");  
		String shareText ="【商户】" + mParamCorpDesc 
				+"\n【名称】" + mParamName 
				+"\n【介绍】" + mParamUseComent
				+"\n【APP下载网址】 http://www.app-download.example" 
				+"\n【来源 示例公司】";  
		shareInt.putExtra(Intent.EXTRA_TEXT,shareText );  
		shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		tab3Activity.startActivity(shareInt); 
	}
	
	@SuppressLint("DefaultLocale")
	public static String getPacket(String TYPE,String Marked,String PACKETS_TYPE,String JsonToStr,String MAC){
			// Concatenates the fields and prefixes the GBK byte length as eight zero-padded
			// digits: a 20-byte body gives "00000020" followed by the body. The count is in GBK
			// bytes, not characters.
			String s =  TYPE + Marked + PACKETS_TYPE +JsonToStr + MAC;
	        String newS=null;
			try {
				newS = String.format("%08d", s.getBytes("GBK").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return newS + s;
	}
	
	public static String getMarked(String userid){
		// Pads to 32 characters by recursing one trailing space at a time; null or empty becomes
		// twelve zeros and is then padded, and ids of 32 or more characters come back unchanged.
		// Example: "abc" returns "abc" followed by 29 spaces.
		if ("".equals(userid)||userid==null){
			String format = String.format("%012d", 0);
			return getMarked(format);
			
		}else if (userid.length()<32){
			
			return getMarked(userid + " ");
		}
		return userid;
	}

	public static String getMac(String x){
		
		// Each call replaces KeyMac with a new random value, so the result, MD5 of (MD5 of x plus
		// that key), differs between calls for the same x; empty input returns 32 F characters
		// instead.
		SecureRandom rand=new SecureRandom();
		long lRand=rand.nextLong();
		KeyMac = String.format("%016X", lRand);
		String md5;
		String s="";
		if ("".equals(x)){
			s = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		}else {
			 md5 = Md5(x);
			 s = Md5( md5 + KeyMac);
		}
		return s;
	}
	
	
	//原始请求Mac 1Marked1strJson
	public static String  getMac(String Mark,String strJson){
		// Builds the text that MAC computation works on: "1", the marker, "1", then the JSON text.
		String x = "1" + Mark + "1" + strJson;
		return x;
		
	}
	
	public static String Md5(String plainText) {  
		// Empty input returns an empty string rather than the digest of zero bytes.
		if ("".equals(plainText)){
			return "";
		}
        StringBuffer buf = null;  
        try {  
            MessageDigest md = MessageDigest.getInstance("MD5");  
            md.update(plainText.getBytes());  
            byte b[] = md.digest();  

            int i;  
           buf = new StringBuffer("");  
            // Each byte is mapped into 0..255 and written as two hex digits, with a leading zero
            // below 16, giving 32 characters that are then upper-cased.
            for (int offset = 0; offset < b.length; offset++) {  
                i = b[offset];  
                if (i < 0)  
                    i += 256;  
                if (i < 16)  
                    buf.append("0");  
                buf.append(Integer.toHexString(i));  
            }  
  
           //32位大写十六进制  
            return  buf.toString().toUpperCase();
  
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
           
        }  
        return  buf.toString().toUpperCase();
    } 
	
	public static JSONObject getJson(Context context){
		// Builds a fresh object on each call, so changes a caller makes do not carry over to the
		// next request.
		JSONObject jsRoot = new JSONObject();
		try {
			jsRoot.put("versionno", "2.0");
			jsRoot.put("reqtype", "");
			jsRoot.put("term", "010000");
			jsRoot.put("query", "");
			jsRoot.put("total", 0);
			jsRoot.put("persize", 0);
			jsRoot.put("downloads", 0);
			jsRoot.put("area", "");
			jsRoot.put("appid", "000003");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jsRoot;
	}
	
	public static String getStrJson(String str){
		// Drops the 8-character length prefix and the last 32 characters, the width of an Md5 hex
		// string; input shorter than 40 characters throws.
		return str.substring(8, str.length()-32);
	}
	
	public static String getStrJson2(String str){
		// Unwraps only when the string starts with "[" and its first "]" is the last character:
		// "[{...}]" becomes "{...}", while "[a],[b]" is returned unchanged.
		if (str.indexOf("[")==0&&(str.indexOf("]")==str.length()-1)){
			return str.substring(1,str.length()-1);
		} 
		return str;
	}
	
	public String getLoginSEC(String pwd){
		String s=null;
		try {
		// Appends a random 16-hex-digit session key to the password's MD5 before passing it to
		// RSAManage; any exception yields null.
		SecureRandom rand=new SecureRandom();
		long lRand=rand.nextLong();
		String mSessionKey = String.format("%016X", lRand);
		String padPwd=Md5(pwd);
		s= RSAManage.getInstance().publicEncode(padPwd + mSessionKey);
		}catch (Exception e) {
		}
		return s;
	}
	
	public String getLoginSECNo(String pwd){
		String s=null;
		try {
		// Encodes only the password MD5, with no session key appended; any exception yields null.
		Date date=new Date();
		Random rand=new Random(date.getTime());
		long lRand=rand.nextLong();
		String mSessionKey = String.format("%016X", lRand);
		String padPwd=Md5(pwd);
		s= RSAManage.getInstance().publicEncode(padPwd);
		}catch (Exception e) {
		}
		return s;
	}
	public String getReset(String pwd){
		String s=null;
		try {
		// Passes the password to RSAManage without hashing it; any exception yields null.
		s = RSAManage.getInstance().publicEncode(pwd);	
		}catch (Exception e) {
		}
		return s;
	}
	
	public static String getExplain(String start_date,String expire_date){	
		// Joins two formatted dates with "-"; an input that cannot be formatted contributes an
		// empty string.
		return getLocalShowDate(start_date) + "-" +getLocalShowDate(expire_date);	
	}
	
	public static String getLocalShowDate(String strDate){
		String s="";
		try {
			// YYYYMMDD becomes YYYY.MM.DD; null or fewer than 8 characters throws inside the try
			// and returns "".
			s = strDate.substring(0, 4) + "." + strDate.substring(4, 6)
					+ "." + strDate.substring(6, 8);
		} catch (Exception e) {

		}
		return s;
	}	
	
	public static String getTel_no(String tel_no) {
		// Masks all but the first three and last three characters: "12345678901" gives middle
		// "45678" and returns "123*****901". replaceAll treats the middle as a regex and replaces
		// every occurrence.
		String tel_midd = tel_no.substring(3, tel_no.length() - 3);
		return tel_no.replaceAll(tel_midd, "*****");
	}	
	
	/**
	 * 批量添加View
	 * @param total
	 * @param inflater
	 * @param layout
	 * @param id
	 * @return
	 */
	public static ArrayList<View> getViews(Integer total,LayoutInflater inflater,LinearLayout layout,Integer id) {
		// Clears both the layout and the shared list, then inflates total copies of the layout
		// resource without a parent and adds each one with MATCH_PARENT in both directions.
		layout.removeAllViews();
		views.clear();
		for (int i = 0; i < total; i++) {
			View inflate = inflater.inflate(id, null);
			views.add(inflate);
		}
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		return views;
	}
	
	public static ArrayList<View> removeViews(LinearLayout layout) {
		// Empties the layout but leaves the shared list holding the detached views.
		layout.removeAllViews();
		return views;
	
	}
	/**
	 * 全局管理Activity数据，
	 */
	private static	ArrayList<Activity> activities;
	
	public void addActivity(Activity activity){
		// Needs a prior getInstance call, which creates the list.
		activities.add(activity);
	}
	
	public void romoveAllActivity(){
		for (int i = 0; i < activities.size(); i++) {
			activities.get(i).finish();
		}
		activities.clear();
	}
	public void romoveLastActivity(){
		// Finishes every activity but the most recently added and removes them, leaving one entry;
		// an empty list stays empty.
		for (int i = 0; i < activities.size()-1; i++) {
			activities.get(i).finish();
		}
		while (activities.size()>1)
			activities.remove(0);
	}

	public String getPublicKey() {
		 return preferences.getString("publicKey", null);
	}
	
	public static String getLocalShowDateAndHM(String strDate){
		String s=null;
		try {
			s="";
			// 8 characters give YYYY-MM-DD and 14 give YYYY-MM-DD HH:mm with the seconds dropped;
			// any other length, or null, returns "".
			if (strDate.length()==8){
				s = strDate.substring(0, 4) + "-" + strDate.substring(4, 6)
						+ "-" + strDate.substring(6, 8);
			}else if(strDate.length()==14){
				s = strDate.substring(0, 4) + "-" + strDate.substring(4, 6)
						+ "-" + strDate.substring(6, 8)+" "+strDate.substring(8, 10)+":"+strDate.substring(10, 12);
			}

		} catch (Exception e) {

		}
		return s;
	}

	public static String getKm(int distance) {
		// Converts metres to kilometres with two decimals: 1234 gives "1.23km".
		double parseDouble = Double.parseDouble(String.valueOf(distance)) / 1000;
		String distanceS = String.format("%.2f", parseDouble);
		
		return distanceS+"km";
	}
	
	public static void changeViewSize(ViewGroup viewGroup, int screenWidth, int screenHeight) {
		// Walks the view tree recursively; among leaves only TextViews with id tv_name (one size
		// smaller) or tv_cardname are resized, and all others are left as they are.
		int adjustFontSize = adjustFontSize(screenWidth, screenHeight);
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View v = viewGroup.getChildAt(i);
			if (v instanceof ViewGroup) {
				changeViewSize((ViewGroup) v, screenWidth, screenHeight);
			} else {
				// Button is tested first because it is a TextView subclass; otherwise a button
				// with one of those ids would be resized.
				if (v instanceof Button) {
					// 按钮不调整字号
				} else if (v instanceof TextView) {
					if(v.getId() == R.id.tv_name)
					{
						((TextView) v).setTextSize(adjustFontSize - 1.0f);
					}else if(v.getId() == R.id.tv_cardname)
					{
						((TextView) v).setTextSize(adjustFontSize);
					}
					continue;
				}
			}
		}
	}
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		// Scales 26 by the longer side over 1280, truncated, with a floor of 16: 1080x1920 gives
		// 39, and 320x480 gives 9, which is raised to 16.
		int rate = (int) (26.0f * (screenWidth <= screenHeight ? screenHeight : screenWidth) / 1280.0f);
		if (rate < 16) {
			rate = 16;
		}
		return rate;
	}

	public static void toTel(String tel, Context context) {
		// ACTION_DIAL opens the dialer with the number filled in without placing the call;
		// NEW_TASK lets a non-activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 判断是否为手机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
	
		// Eleven digits: a listed three-digit prefix, then eight digits; "15[^4,\\D]" accepts 15
		// followed by any digit except 4.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(14[0,0-9])|(177))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
	/**
	 * 判断是否为易付手机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isYiPay(String mobiles) {
		// Same eleven-digit shape with a narrower set of prefixes.
		Pattern p = Pattern.compile("^((153)|(133)|(18[0,9,1])|(177))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
	/**
	 * 判断Email
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// Local part and domain are letters or digits joined by optional single - or _ characters,
		// followed by a 2–3 letter suffix and an optional extra 2-letter suffix.
		String str = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";

		Pattern p = Pattern.compile(str);

		Matcher m = p.matcher(email);

		return m.matches();
	}
	
	public static boolean isPwd(String pwd){
		// Accepts only 6 to 16 ASCII letters or digits.
		String st =  "^[0-9a-zA-Z]{6,16}$";
		Pattern p = Pattern.compile(st);
		Matcher m = p.matcher(pwd);

		return m.matches();
	}

	public static String setCode(String code) {
		// Codes of 12 or more characters become XXXX-XXXX-rest; shorter or null codes are returned
		// as they are.
		if (code != null && code.length()>=12) {
			String head = code.substring(0, 4);
			String midd = code.substring(4, 8);
			String last = code.substring(8);
			code = head + "-" + midd + "-" + last;
		}
		
		return code;
	}
	public static String getPhoneNumber(Context context) {
		TelephonyManager mTelephonyMgr;   
		mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
		// Returns whatever the platform reports, which can be null or empty when the SIM does not
		// store the number.
		return mTelephonyMgr.getLine1Number();
	} 
	
	public static void fitImageView(ImageView mImageGoodItem, Drawable icon) {
		int icoHeight = icon.getMinimumHeight();
		int icoWidth =icon.getMinimumWidth();
		int width = FreeApplication.getScreenWidth();
		// Scales the height so the drawable fills the screen width: a 200x100 drawable on a
		// 1080-pixel screen gives scale 200/1080 and height 540.
		double nScale = icoWidth / (double) width;
		icoHeight = (int) (icoHeight / nScale);
		ViewGroup.LayoutParams para = mImageGoodItem.getLayoutParams();
		para.height = icoHeight;
		mImageGoodItem.setLayoutParams(para);
		mImageGoodItem.setImageDrawable(icon);
		
		
	}
	public static String getTextValue(TextView dt) {
		String result = null;
		// Null for a null view or empty text, so callers only need to test for null.
		if(dt!=null && dt.getText().toString()!=null && !"".equals(dt.getText().toString())){
			result  = dt.getText().toString();
		}
		return result;
	}
	public static boolean isNumber(String str) {
		// One or more digits, an optional dot, then optional digits: "12", "12." and "12.5" match,
		// ".5" does not.
		String reg = "\\d+\\.{0,1}\\d*";
		return str.matches(reg);
	}
	
	
	
	
}
