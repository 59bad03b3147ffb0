/*
 * Keeps the remembered login accounts. The current account, its encrypted password and a remember
 * flag go into shared preferences. The full account list is stored as a JSON array, encrypted and
 * prefixed, in an ini file beside the app's files directory. Unless
 * checkNeedStoragePermissionState reports true, a second copy goes under external Downloads. Each
 * write reads the existing file, parses it with getLoginInfo (which also accepts the older
 * account-to-password layout and unencrypted text), edits the list and rewrites the whole file
 * through addStrToSDCard; read, write and parse errors are caught rather than passed to callers.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.net.model.LoginInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号密码管理类
 */
public class LoginInfoUtils {

	/**
	 * Every nativeAesStandard call here uses this key with ENCRYPT_IV, so changing either makes
	 * previously saved files and the stored password unreadable.
	 */
	private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
	private static final String ENCRYPT_IV = "abcdefghijklmnop";
	/**
	 * Marks encrypted text: encrypt prepends it, and decrypt and getLoginInfo decrypt only input
	 * that carries it, so plain text saved without it still reads back as is.
	 */
	private static final String ENCRYPT_PREFIX = "DATA=";

    /**
     * Passes an empty login type, so addLoginInfoToSDCardSecond keeps any non-empty type already
     * stored for this account.
     */
    public static void addLoginInfoToSDCard(final Context context, String newAccount, String newPassword, boolean isRemmeber){
		addLoginInfoToSDCard(context,newAccount,newPassword,"",isRemmeber);
	}

	public static void addLoginInfoToSDCard(final Context context, String newAccount, String newPassword, String loginType, boolean isRemmeber){
		String savedAccount = TwUtils.getStringKeyForValue(context, "eltator_account");
		String savedPassword = getSavedPassword(context);
		Boolean isSaved = TwUtils.getStringKeyForBoolValue(context, "eltator_issave");
		// Returns before any write, files included, when account, password and remember flag all
		// equal what preferences already hold, so a repeated login with unchanged data leaves the
		// stored order as it is.
		if (newAccount.equals(savedAccount) && newPassword.equals(savedPassword) && isRemmeber ==
				isSaved){
			return;
		}

		TwUtils.setSharePreferences( context,"eltator_account",newAccount);
		savePassword(context, newPassword);
        TwUtils.setSharePreferences(context,"eltator_issave",isRemmeber);

		Log.e("eltator","保存账号密码");
		// The internal copy is always written; the external Downloads copy follows only when
		// checkNeedStoragePermissionState returns false.
		addLoginInfoToSDCardSecond(context, true, newAccount, newPassword, loginType, isRemmeber);

		if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
			return;
		}

		Log.e("eltator","本地保存账号密码");
		addLoginInfoToSDCardSecond(context, false, newAccount, newPassword, loginType, isRemmeber);
	}

	/**
	 * 	加密后保存当前帐号的密码
	 */
	public static void savePassword(Context context, String password) {
		// Stores the prefix plus cipher text, which getSavedPassword reverses; deleLastAccount
		// writes an empty string to this key, and decrypt returns that unchanged.
		TwUtils.setSharePreferences(context, "eltator_password", encrypt(password));
	}

	/**
	 * 	读取当前帐号的密码
	 */
	public static String getSavedPassword(Context context) {
		return decrypt(TwUtils.getStringKeyForValue(context, "eltator_password"));
	}

	/**
	 * 	加密要保存到本地偏好设置的文本（密码、登录信息）
	 */
	public static String encrypt(String text) {
		// Mode 0 here and mode 1 in decrypt select the two directions of nativeAesStandard with
		// the same key and IV.
		return ENCRYPT_PREFIX + SecurityUtils.nativeAesStandard(text, ENCRYPT_KEY, ENCRYPT_IV, 0);
	}

	/**
	 * 	解密 encrypt 的结果（旧版本保存的明文原样返回）
	 */
	public static String decrypt(String text) {
		return text.startsWith(ENCRYPT_PREFIX) ? SecurityUtils.nativeAesStandard(text.substring(ENCRYPT_PREFIX.length()), ENCRYPT_KEY, ENCRYPT_IV, 1) : text;
	}

	/**
	 * Moves the account to the end of the list: every stored entry with the same account is
	 * removed and one fresh entry is appended, with the password kept only when remembered.
	 * Example: stored [a(type x), b] plus a new a with type "" gives [b, a(type x)], because a
	 * non-empty stored type replaces the passed one.
	 */
	private static void addLoginInfoToSDCardSecond(final Context context, boolean isInner, String newAccount, String newPassword, String loginType, boolean isRemmeber) {
		String strFormSDCard = getStrFormSDCard(context, isInner);
		List<LoginInfo> loginInfo = null;
		// readFileToString returns "" rather than null for a missing file, so this branch is
		// taken; getLoginInfo then meets a JSONException on "" and returns an empty list.
		if (strFormSDCard != null){
			loginInfo = getLoginInfo(strFormSDCard);
		}else {
			loginInfo = new ArrayList<>();
		}
		List<LoginInfo> list = new ArrayList<>();
		LoginInfo recentLoginInfo = new LoginInfo();
		recentLoginInfo.setU(newAccount);
		recentLoginInfo.setLoginType(loginType);
		// listToJSon writes only uname, pwd and loginType, so this flag is not kept in the file.
		recentLoginInfo.setS(isRemmeber);
		if (isRemmeber) {
			recentLoginInfo.setP(newPassword);
		}else {
			recentLoginInfo.setP("");
		}

		for (int i = 0; i < loginInfo.size(); i++) {
			if (loginInfo.get(i).getU().equals(newAccount)){
				if (!TextUtils.isEmpty(loginInfo.get(i).getLoginType())){
					recentLoginInfo.setLoginType(loginInfo.get(i).getLoginType());
				}
				loginInfo.remove(i);
				// Steps back after the removal so the element shifted into index i is checked too.
				i--;
			}
		}

		list.add(recentLoginInfo);
		loginInfo.addAll(list);
		addStrToSDCard(context, listToJSon(loginInfo), isInner);

	}

	private static void addLoginInfoToSDCardSecond(final Context context, boolean isInner, String newAccount, String newPassword, boolean isRemmeber) {
		addLoginInfoToSDCardSecond(context, isInner, newAccount, newPassword, "", isRemmeber);
	}

	/**
	 * 	加密后保存数据到本地
	 * @param context
     * @param strToWrite
     * @param isInner 应用内部目录或外部下载目录
     */
	private static void addStrToSDCard(Context context, String strToWrite, boolean isInner) {
		// Overwrites the file with the encrypted form of the whole list, creating the directory
		// and file on first use; any exception is logged and dropped, so callers never learn that
		// a write failed.
		try {
			String fileDir;
			String fileNamePath;
			if (isInner) {
				fileDir = context.getFilesDir().getParent() + "/eltator/logininfo";
				fileNamePath = fileDir + "/logininfo.ini";
			} else {
				fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/eltator/logininfo";
				fileNamePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/eltator/logininfo/logininfo.ini";
			}
			String encryptedStr = encrypt(strToWrite);
			LogUtil.e("eltator", "-----------------路径 = " + fileNamePath);

			File filePath = new File(fileDir);
			File fileName = new File(fileNamePath);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			if (!fileName.exists()) {
				fileName.createNewFile();
			}

			// FileOutputStream truncates an existing file, so the new list replaces the old one
			// instead of being appended.
			FileOutputStream fout = new FileOutputStream(fileName);
			try {
				fout.write(encryptedStr.getBytes());
				fout.flush();
			} finally {
				fout.close();
			}
		} catch (Exception e) {
			Log.e("eltator", ""+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * An entry with uname, pwd and loginType has three keys, so on reload getLoginInfo reads it
	 * through its multi-key branch.
	 */
	private static String listToJSon(List<LoginInfo> loginInfos){
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < loginInfos.size(); i++) {
			String account = loginInfos.get(i).getU();
			String password = loginInfos.get(i).getP();
			String loginType = loginInfos.get(i).getLoginType();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uname", account);
				jsonObject.put("pwd", password);
				jsonObject.put("loginType", loginType);
			} catch (JSONException e) {
				Log.e("eltator", ""+e.getMessage());
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}

	/**
	 *     删除帐号密码信息
	 *     先删除包名目录下的帐号密码信息，然后删除长期保存目录下的帐号密码信息
	 * @param context
	 * @param account
	 */
	public static void delAccountFormSDCard(final Context context, String account) {
		delAccountFormSDCardHandle(context, account, true);
		// The external copy is left untouched when checkNeedStoragePermissionState returns true.
		if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
			return;
		}
		delAccountFormSDCardHandle(context, account, false);
	}


	/**
	 * 	删除帐号密码信息
	 * @param context
	 * @param account
	 * @param isInner 帐号密码信息存储位置
	 */
	private static void delAccountFormSDCardHandle(Context context, String account,boolean isInner){
		Log.e("eltator", "删除 account : " + account);
		String strFormSDCard = getStrFormSDCard(context, isInner);
		List<LoginInfo> loginInfo = null;
		if (!TextUtils.isEmpty(strFormSDCard)){
			loginInfo = getLoginInfo(strFormSDCard);
		}else {
			loginInfo = new ArrayList<>();
		}
		// Only the first entry with the account is removed, and the preference-held account and
		// password are cleared as well when they match; the file is rewritten even when nothing
		// matched.
		for (int i = 0; i < loginInfo.size(); i++) {
			if (loginInfo.get(i).getU().equals(account)){
				Log.i("eltator", "for account : " + account);
				deleLastAccount(account);
				loginInfo.remove(i);
				break;
			}
		}
		addStrToSDCard(context, listToJSon(loginInfo), isInner);
	}

	/**
	 * 如果包含用户帐号，删除用户帐号及其密码
	 * @param account
	 */
	private static void deleLastAccount(String account) {
		// Reads preferences through ContextHolder rather than a passed context.
		String savedAccount = TwUtils.getStringKeyForValue(ContextHolder.getContext(), "eltator_account");
		if (account.equals(savedAccount)) {
			Log.i("eltator", "account.equals(ELTATOR_ACCOUNT)");
			TwUtils.setSharePreferences( ContextHolder.getContext(),"eltator_account","");
			TwUtils.setSharePreferences( ContextHolder.getContext(),"eltator_password","");

		}
	}

	/**
	 * 	获取保存到本地的帐号密码信息
	 * @param context
     * @return
     */
	public static List<LoginInfo> getInnerLoginInfo (Context context) {
		// Reads only the internal file; a missing or empty file gives a new empty list.
		String fileDir = context.getFilesDir().getParent() + "/eltator/logininfo";
		File filePath = new File(fileDir);
		String fileNamePath = fileDir + "/logininfo.ini";
		File fileName = new File(fileNamePath);

		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		String strFormSDCard = readFileToString(fileName);
		List<LoginInfo> loginInfo = null;
		if (!TextUtils.isEmpty(strFormSDCard)){
			loginInfo = getLoginInfo(strFormSDCard);
			return loginInfo;
		}else {
			loginInfo = new ArrayList<>();
		}
		return loginInfo;
	}

	/**
	 * 	获取保存到长期保存目录的帐号密码信息
	 * @param context
     * @return
     */
	public static List<LoginInfo> getLoginInfoFormSDCard(Context context){
		// Returns an empty list without reading any file when the permission check reports true.
		if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
            return new ArrayList<>();
        }

		String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo";
		File filePath = new File(fileDir);
		String fileNamePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo/logininfo.ini";
		File fileName = new File(fileNamePath);

		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		//获取存储卡根目录下的数据，后面合并使用
		String fileNamePath2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltator/logininfo/logininfo.ini";
		File fileName2 = new File(fileNamePath2);
		List<LoginInfo> loginInfo = new ArrayList<>();
		String strFormSDCard2 = readFileToString(fileName2);
		// No emptiness check is needed: a missing root file reads as "", which getLoginInfo turns
		// into an empty list through its caught JSONException.
		loginInfo = getLoginInfo(strFormSDCard2);


		String strFormSDCard = readFileToString(fileName);
		List<LoginInfo> laPackageLoginInfo = null;
		if (!TextUtils.isEmpty(strFormSDCard)){
			laPackageLoginInfo = getLoginInfo(strFormSDCard);
		}else {
			laPackageLoginInfo = new ArrayList<>();
		}

		// Root-directory entries are appended after the Downloads entries, skipping any already in
		// the list by List.contains, which uses LoginInfo's equals.
		for (int i = 0; i < loginInfo.size(); i++) {
			if (!laPackageLoginInfo.contains(loginInfo.get(i))){
				laPackageLoginInfo.add(loginInfo.get(i));
			}
		}
		return laPackageLoginInfo;
	}

	@Deprecated
	public static List<LoginInfo> getPackageLoginInfoFormSDCard(Context context){
		if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
            return new ArrayList<>();
        }

		String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getApplicationInfo().packageName + "/logininfo";
		File filePath = new File(fileDir);
		String fileNamePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getApplicationInfo().packageName + "/logininfo/logininfo.ini";
		File fileName = new File(fileNamePath);

		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		String strFormSDCard = readFileToString(fileName);
		List<LoginInfo> loginInfo = null;
		if (!TextUtils.isEmpty(strFormSDCard)){
			loginInfo = getLoginInfo(strFormSDCard);
			return loginInfo;
		}else {
			return new ArrayList<>();
		}
	}

	/**
	 * 获取字符串，isInner 用来区分获取长期保存目录还是内置目录
	 * @param context
	 * @param isInner
	 * @return
     */
	private static String getStrFormSDCard(Context context, boolean isInner) {
		// The inner path sits beside the files directory, under getFilesDir().getParent(), not
		// inside it.
		String path = isInner?context.getFilesDir().getParent() + "/eltator/logininfo/logininfo.ini":
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo/logininfo.ini";
		File filePath = new File(path);
		return readFileToString(filePath);
	}

	/**
	 * 	解析保存的帐号密码信息
	 * @param tempString
	 * @return
     */
	private static List<LoginInfo> getLoginInfo(String tempString) {
		List<LoginInfo> list = new ArrayList<>();
		try {
			// The prefix is stripped from index 0, so it is expected to lead the text, as encrypt
			// writes it.
			if (tempString.contains(ENCRYPT_PREFIX)){
				tempString = tempString.substring(ENCRYPT_PREFIX.length());
				tempString = SecurityUtils.nativeAesStandard(tempString,ENCRYPT_KEY,ENCRYPT_IV,1);
			}
			JSONArray jsonArray = new JSONArray(tempString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				JSONArray names = jsonObject.names();
				// An empty object has no names and is skipped.
				if (names == null) {
					continue;
				}
				// Two or more keys mean the newer layout; missing keys read as "" through
				// optString. Example: {"uname":"a","pwd":"p"} gives u=a, p=p, loginType "".
				if (names.length() > 1) {
					//新版本
					LoginInfo recentLoginInfo = new LoginInfo();
					recentLoginInfo.setU(jsonObject.optString("uname"));
					recentLoginInfo.setP(jsonObject.optString("pwd"));
					recentLoginInfo.setLoginType(jsonObject.optString("loginType"));
					list.add(recentLoginInfo);
				} else {
					//旧版本(帐号为键，密码为值)
					for (int j = 0;j<names.length();j++){
						try {
							LoginInfo recentLoginInfo = new LoginInfo();
							String name = names.getString(j);
							String pwd = jsonObject.getString(name);
							recentLoginInfo.setU(name);
							recentLoginInfo.setP(pwd);
							list.add(recentLoginInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException exception) {
			Log.e("eltator", ""+exception.getMessage());
			Log.e("eltator", "get infomap exception , e : " + exception);
		}
		return list;
	}

	/**
	 * 	判断是否存在用户帐号信息
	 * @param context
	 * @param account
     * @return
     */
	public static boolean isHaveAccountFormSDCard(Context context, String account) {
		Log.i("eltator", "account : " + account);
		String strFormSDCard = "";
		// Only the inner file is searched, and only when the permission check returns false.
		if(CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)){
			return false;
		}
		strFormSDCard = getStrFormSDCard(context,true);
		if (!TextUtils.isEmpty(strFormSDCard)){
			List<LoginInfo> loginInfo = getLoginInfo(strFormSDCard);
			for (int i = 0; i < loginInfo.size(); i++) {
				if (loginInfo.get(i).getU().equals(account)){
					Log.i("eltator", "for account : " + account);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 获取本次登入的帐号密码信息
	 * @param context 
	 * @param mAccountList 从保存卡上面获取的帐号密码信息集合
     * @return
     */
	public static LoginInfo getLastLoginInfo(Context context,List<LoginInfo> mAccountList) {
		LoginInfo loginInfo = new LoginInfo(); 
		String savedAccount = TwUtils.getStringKeyForValue(context, "eltator_account");
		String savedPassword = getSavedPassword(context);
		boolean isSaveP = TwUtils.getStringKeyForBoolValue(context, "eltator_issave");
		// With no saved account or no saved password, the first list entry is returned as is, or a
		// blank LoginInfo when the list is null or empty.
		if (TextUtils.isEmpty(savedAccount) || TextUtils.isEmpty(savedPassword)){
			if (mAccountList != null && mAccountList.size() > 0) {
				loginInfo = mAccountList.get(0);
			}
		}else {
			loginInfo.setU(savedAccount);
			if (isSaveP) {
				loginInfo.setP(savedPassword);
			}else {
				loginInfo.setP("");
			}
			if (null != mAccountList) {
				for (int i = 0; i < mAccountList.size(); i++) {
					// A matching list entry supplies the password even when the remember flag is
					// off, and the search stops at the first match.
					if(mAccountList.get(i).getU().equals(savedAccount)){
						loginInfo.setP(mAccountList.get(i).getP());
						return loginInfo;
					}
				}
			}

		}
		return loginInfo;
	}

	/**
	 * 将旧路径下的帐号密码文件迁移到新路径
	 * @param context
     */
	public static void moveOldLoginInfoToNewPath(final Context context) {
		try {
			// The old file lives inside the files directory, the new one beside it under the
			// parent data directory.
			String oldfileNamePath = context.getFilesDir().getAbsolutePath() + "/logininfo/logininfo.ini";

			File oldfileName = new File(oldfileNamePath);
			if (!oldfileName.exists()){
				return;
			}

			String fileDir = context.getFilesDir().getParent() + "/eltator/logininfo";
			String fileNamePath = context.getFilesDir().getParent() + "/eltator/logininfo/logininfo.ini";
			File filePath = new File(fileDir);
			File fileName = new File(fileNamePath);

			// Copies only when the new file is absent; the old file is deleted only after the copy
			// is written, and stays in place when the new file already exists.
			if (!fileName.exists()) {
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				String strFormSD = readFileToString(oldfileName);
				FileOutputStream fout = new FileOutputStream(fileName);
				// Content is copied as stored, without re-encrypting, but readFileToString has
				// already dropped its line breaks.
				byte[] bytes = strFormSD.getBytes();
				try {
					fout.write(bytes);
					fout.flush();
				} finally {
					fout.close();
				}

				oldfileName.delete();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Returns the file's lines joined without separators, or "" when the file is null, missing or
	 * unreadable; callers test for "" rather than null.
	 */
	public static String readFileToString(File fileName){
		if (fileName == null){
			return "";
		}
		if (!fileName.exists()){
			return "";
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			String tempString = null;
			StringBuffer stringBuffer = new StringBuffer();
			try {
				while ((tempString = reader.readLine()) != null) {
					stringBuffer.append(tempString);
				}
			} finally {
				reader.close();
			}
			return stringBuffer.toString();
		}catch (Exception e){
			Log.e("eltator", "readFileToString = "+ fileName.getAbsolutePath() + "  "+e.getMessage());
		}
		return "";
	}

	/**
	 * 按帐号去除重复
	 * @param loginInfos
	 */
	public static List<LoginInfo> removeRepartLoginInfo(List<LoginInfo> loginInfos){
		// A TreeSet with this comparator treats equal accounts as duplicates and keeps the first
		// one added, and the result comes out sorted by account. Example: [b1, a, b2] gives [a,
		// b1].
		Set<LoginInfo> loginInfoSet = new TreeSet<>(new Comparator<LoginInfo>()
		{
			@Override
			public int compare(LoginInfo o1, LoginInfo o2)
			{
				return o1.getU().compareTo(o2.getU());
			}
		});
		loginInfoSet.addAll(loginInfos);
		return new ArrayList<LoginInfo>(loginInfoSet);
	}

	/**
	 * 按帐号去除重复，保留先出现的项
	 * @param loginInfos
	 */
	public static List<LoginInfo> removeRepartLoginInfoNew(List<LoginInfo> loginInfos){
		// Lists of fewer than two entries come back as the same instance; longer ones are
		// deduplicated in place, so the caller's list changes, and a copy is returned.
		if (loginInfos.size() < 2) {
			return loginInfos;
		}
		if (loginInfos == null || loginInfos.size() <= 0) {
			return loginInfos;
		}

		for (int i = 0; i< loginInfos.size(); i++){

			for (int k = i + 1; k< loginInfos.size(); k++){
				// Keeps the first occurrence: for [a1, b, a2, a3] the inner loop removes a2 and
				// then a3, stepping k back after each removal, leaving [a1, b].
				if (loginInfos.get(i).getU().equals(loginInfos.get(k).getU())){
					loginInfos.remove(k);
					k--;
				}
			}
		}

		return new ArrayList<LoginInfo>(loginInfos);
	}
}
