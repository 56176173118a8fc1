/*
 * Keeps account fields as an encrypted JSON object in a file on external storage, in a folder
 * named after the SDK app id. It copies values between that file, a legacy file in a wfsdk folder,
 * and the preferences held by WFASPUtil. On disk the content is the Base64 text of the
 * WFCryptoTools DES3 ECB encryption of the JSON; reads decrypt, and writes re-encrypt and
 * overwrite the whole file. Setting a key is read-modify-write: read and decrypt, parse, put one
 * key, then encrypt and write back. If the stored text cannot be parsed, the file is deleted and
 * rebuilt from preferences.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.wf.sdk.WFSDK;
import com.wf.sdk.utils.WFLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WFAccountFileUtils {

    /**
     * Created lazily by getInstance; every caller shares it and its two file handles, and most
     * methods lock on it.
     */
    private static WFAccountFileUtils instance;
    public static String c1 = "fS5rftxC";
    private String TAG = "FileUtils";

    /**
     * Resolved during construction. It is null when the folder or file could not be created; the
     * constructor and writeFileByFileNameToSD retry in that case.
     */
    public File file = checkOrCreateFile();
    /**
     * Legacy file. It is non-null only if the wfsdk folder already existed at construction, and it
     * is never created here.
     */
    private File wfSDFile = initWfSDFile();

    private WFAccountFileUtils() {
        if (file == null) {
            file = checkOrCreateFile();
        }
    }

    public static WFAccountFileUtils getInstance() {
        if (instance == null) {
            instance = new WFAccountFileUtils();
        }
        return instance;
    }

    /**
     * Skipped unless external storage is mounted. If decryption failed inside readFileByDir, the
     * raw Base64 text reaches the JSON parser and fails, which leads to the delete-and-rebuild
     * path below.
     */
    public synchronized void writeFileByFileNameToSD(Context context, String key, String value) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (file == null || !file.exists()) {
            file = checkOrCreateFile();
            Log.i(TAG, "writeFileByFileNameToSD 创建文件:");
        }
        String content = readFileByDir(false);
        if (file != null && file.exists()) {
            JSONObject json;
            try {
                Log.i(TAG, "file.:" + file.getAbsolutePath());
                if (TextUtils.isEmpty(content)) {
                    json = new JSONObject();
                } else {
                    json = new JSONObject(content);
                }
                json.put(key, value);
                writeByFileNameToSD(context, json.toString());
            } catch (JSONException e) {
                Log.i(TAG, "json解析失败");
                // Rebuilding calls WFAccountSaveUtils.setString, which re-enters this method. The
                // monitor is reentrant, and the deleted file is recreated at the top of that call.
                boolean deleted = deleteFileByDir(file.getAbsolutePath());
                if (deleted) {
                    writeSpDataToSdCard(context);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies name, password, user list and email from the current file into preferences. A field
     * is copied only when preferences has no value and the file does, so existing preference
     * values are never overwritten.
     */
    public synchronized void writeSDDataToSP(Context context) {
        if (TextUtils.isEmpty(WFASPUtil.getUsername(context)) && !TextUtils.isEmpty(WFAccountSaveUtils.getUsername(context, false))) {
            WFASPUtil.setUsername(context, WFAccountSaveUtils.getUsername(context, false));
        }
        if (TextUtils.isEmpty(WFASPUtil.getPassword(context)) && !TextUtils.isEmpty(WFAccountSaveUtils.getPassword(context, false))) {
            WFASPUtil.setPassword(context, WFAccountSaveUtils.getPassword(context, false));
        }
        if (TextUtils.isEmpty(WFASPUtil.getString(context, WFASPUtil.WFAccount_User_List_Key, "")) && !TextUtils.isEmpty(WFAccountSaveUtils.getString(context, WFASPUtil.WFAccount_User_List_Key, "", false))) {
            WFASPUtil.setString(context, WFASPUtil.WFAccount_User_List_Key, WFAccountSaveUtils.getString(context, WFASPUtil.WFAccount_User_List_Key, "", false));
        }
        if (TextUtils.isEmpty(WFASPUtil.getEmail(context)) && !TextUtils.isEmpty(WFAccountSaveUtils.getEmail(context, false))) {
            WFASPUtil.setEmail(context, WFAccountSaveUtils.getEmail(context, false));
        }
    }

    /**
     * Copies name, password, user list and email from the legacy wfsdk file into the current file,
     * then deletes the legacy file. The copy must come first because the reads go through
     * wfSDFile. After deletion wfSDFile still holds the path, so later legacy reads find no file
     * and return "".
     */
    public synchronized void writeWFSD2NewSD(Context context) {
        if (!TextUtils.isEmpty(WFAccountSaveUtils.getUsername(context, true))) {
            WFAccountSaveUtils.setUsername(context, WFAccountSaveUtils.getUsername(context, true));
        }
        if (!TextUtils.isEmpty(WFAccountSaveUtils.getPassword(context, true))) {
            WFAccountSaveUtils.setPassword(context, WFAccountSaveUtils.getPassword(context, true));
        }
        if (!TextUtils.isEmpty(WFAccountSaveUtils.getString(context, WFASPUtil.WFAccount_User_List_Key, "", true))) {
            WFAccountSaveUtils.setString(context, WFASPUtil.WFAccount_User_List_Key, WFAccountSaveUtils.getString(context, WFASPUtil.WFAccount_User_List_Key, "", true));
        }
        if (!TextUtils.isEmpty(WFAccountSaveUtils.getEmail(context, true))) {
            WFAccountSaveUtils.setEmail(context, WFAccountSaveUtils.getEmail(context, true));
        }
        if (wfSDFile != null && wfSDFile.exists()) {
            deleteFileByDir(wfSDFile.getAbsolutePath());
        }
    }

    /**
     * Replaces the whole current file with the encrypted content; FileOutputStream truncates it
     * first. Failures are only logged, so callers cannot tell whether the write happened.
     */
    public synchronized void writeByFileNameToSD(Context context, String content) {
        OutputStream os = null;
        try {
            String string = encrypt(content);
            os = new FileOutputStream(file.getAbsoluteFile());
            os.write(string.getBytes());
        } catch (JSONException e) {
            Log.i(TAG, "json解析失败");
            boolean deleted = deleteFileByDir(file.getAbsolutePath());
            if (deleted) {
                writeSpDataToSdCard(context);
            }
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WFCloseUtils.close(os);
        }
    }

    /**
     * Pushes the four preference fields into the current file one key at a time, each a full read,
     * decrypt and write cycle. Empty preference values are skipped, so they never clear values
     * already in the file.
     */
    public synchronized void writeSpDataToSdCard(Context context) {
        long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(WFASPUtil.getUsername(context))) {
            WFAccountSaveUtils.setUsername(context, WFASPUtil.getUsername(context));
        }
        if (!TextUtils.isEmpty(WFASPUtil.getPassword(context))) {
            WFAccountSaveUtils.setPassword(context, WFASPUtil.getPassword(context));
        }
        if (!TextUtils.isEmpty(WFASPUtil.getString(context, WFASPUtil.WFAccount_User_List_Key, ""))) {
            WFAccountSaveUtils.setString(context, WFASPUtil.WFAccount_User_List_Key, WFASPUtil.getString(context, WFASPUtil.WFAccount_User_List_Key, ""));
        }
        if (!TextUtils.isEmpty(WFASPUtil.getEmail(context))) {
            WFAccountSaveUtils.setEmail(context, WFASPUtil.getEmail(context));
        }
        WFLogUtil.iT(TAG, "writeSpDataToSdCardTime:" + (System.currentTimeMillis() - startTime));
    }


    /**
     * Returns null when the wfsdk folder does not exist; only the folder is checked, not the file.
     */
    private File initWfSDFile() {
        String filePath = "wfsdk";
        String fileName = "sdkAccount.sdk";
        String pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filePath + File.separator;
        File path = new File(pathName);
        File file = new File(path, fileName);
        if (path.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Builds <external storage>/<app id>/sdkAccount.sdk, creating the folder and an empty file
     * when they are absent. mkdir creates a single level, so the storage root must already exist.
     * Any exception gives null.
     */
    private File checkOrCreateFile() {
        try {
            String newFilePath = String.valueOf(WFSDK.getInstance().getSDKAppID());

            String fileName = "sdkAccount.sdk";
            String pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + newFilePath + File.separator;
            File path = new File(pathName);
            File file = new File(path, fileName);
            Log.i(TAG, "file:" + file.getAbsolutePath());
            Log.i(TAG, "file:" + file.getName());
            if (!path.exists()) {
                Log.i(TAG, "创建文件夹:" + path.mkdir());
                path.mkdir();
            }
            if (!file.exists()) {
                Log.i(TAG, "创建文件:" + file.createNewFile());
                file.createNewFile();
            }


            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param fileAbsolutePath
     */
    public Boolean checkFileExist(String fileAbsolutePath) {
        File file = new File(fileAbsolutePath);
        return file.exists();
    }

    /**
     * Returns the decrypted text of the current file or, when isWfSD is true, of the legacy one.
     * It returns "" when the handle is null, the file is missing or empty, or reading fails. If
     * decryption throws, the raw file text is returned unchanged.
     */
    public synchronized String readFileByDir(boolean isWfSD) {
        String result = "";
        File tempFile = null;
        if (isWfSD) {
            tempFile = wfSDFile;
        } else {
            tempFile = file;
        }
        if (tempFile == null) {
            Log.i(TAG, "文件未创建，没有申请到write权限");
            return "";
        }
        if (tempFile.exists()) {
            Log.i(TAG, "文件已创建，file:" + tempFile.getAbsolutePath());
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(tempFile);
                StringBuffer sb = new StringBuffer();
                byte[] buffer = new byte[1024];
                int size = 0;
                // Chunks are decoded with the default charset. The stored text is Base64, written
                // one byte per character, so splitting at 1024 bytes never cuts a character.
                while ((size = fis.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, size));
                }
                result = sb.toString();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                WFCloseUtils.close(fis);
            }
        }
        Log.i(TAG, "result length:" + result.length());
        if (!TextUtils.isEmpty(result)) {
            try {
                result = decrypt(result);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "result length:" + result.length());
        return result;
    }

    /**
     * 用base64解码字符，再用des解密
     *
     * @param content
     * @return
     */
    private String decrypt(String content) throws Exception, UnsupportedEncodingException {
        // Undoes encrypt in reverse order: Base64 decode first, then decrypt, then read the bytes
        // as UTF-8.
        byte[] encrypted = Base64.decode(content.getBytes("UTF-8"), Base64.DEFAULT);
        return new String(WFCryptoTools.ees3DecodeECB(encrypted), "UTF-8");
    }

    private String encrypt(String content) throws Exception, UnsupportedEncodingException {
        byte[] encrypted = WFCryptoTools.des3EncodeECB(content.getBytes("UTF-8"));
        return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
    }

    /**
     * Reads any file as text lines joined with no separators, so line breaks are lost. Nothing is
     * decrypted, and the result is "" if the file is missing or reading fails.
     */
    public String readFileByDir(String fileAbsolutePath) {
        String result = "";
        File file = new File(fileAbsolutePath);
        String path = file.getAbsolutePath();
        file = new File(path);
        if (file.exists()) {
            FileInputStream fileIS = null;
            BufferedReader fSBR = null;
            try {
                fileIS = new FileInputStream(path);
                StringBuffer sb = new StringBuffer();
                fSBR = new BufferedReader(new InputStreamReader(fileIS));
                String readString;
                while ((readString = fSBR.readLine()) != null) {
                    sb.append(readString);
                }
                result = sb.toString();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                WFCloseUtils.close(fSBR);
                WFCloseUtils.close(fileIS);
            }
        }
        return result;
    }

    /**
     * 删除文件
     */
    public Boolean deleteFileByDir(String fileAbsolutePath) {
        Boolean result = false;
        File file = new File(fileAbsolutePath);
        String path = file.getAbsolutePath();
        file = new File(path);
        if (file.exists()) {
            file.delete();
            result = true;
        }
        return result;
    }
}
