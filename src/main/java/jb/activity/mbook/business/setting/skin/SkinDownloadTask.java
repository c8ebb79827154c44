/*
 * Background task that checks a downloaded skin file against its MD5 and, if it matches, copies it
 * into the user directory and records the skin id there. doInBackground calls downloadSkin, which
 * reports its stage through publishProgress (-1 while checking, -2 while copying) and returns 0 on
 * success, 102 for a missing or mismatched file and 103 when the copy or the id write fails.
 * Progress values and the result code reach the callback on the main thread through
 * onProgressUpdate and onPostExecute. skinDir and userDir must be set before execute.
 */
package jb.activity.mbook.business.setting.skin;

import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import com.norrobex.util.SignUtil;
import jb.activity.mbook.util.FileCopier;

public class SkinDownloadTask extends AsyncTask
{
    /**
     * Directory holding downloaded skin files. File names are appended to it directly, so it must
     * end with a path separator.
     */
    public String skinDir;

    /**
     * Destination directory for the copied skin, also appended to directly; id.txt is written
     * inside it.
     */
    public String userDir;

    private DownloadCallback callback;

    /**
     * Copies skinDir+name into userDir, then overwrites userDir/id.txt with the id and a newline,
     * e.g. id 15 writes "15" and a line break. Any IOException from either step makes the result
     * false.
     */
    private boolean writeIdFile(String name, int id)
    {
        publishProgress(new Integer[] { Integer.valueOf(-2) });
        File idFile = new File((new StringBuilder(String.valueOf(userDir))).append("id.txt").toString());
        FileCopier fileCopy = new FileCopier(2049);
        boolean result = true;
        FileWriter fileWriter = null;
        BufferedWriter writerBuffer = null;
        try
        {
            fileCopy.copy((new StringBuilder(String.valueOf(skinDir))).append(name).toString(), userDir);
            fileWriter = new FileWriter(idFile, false);
            writerBuffer = new BufferedWriter(fileWriter);
            writerBuffer.write((new StringBuilder(String.valueOf(id))).toString());
            writerBuffer.newLine();
            // Closing here flushes the buffered id. The finally block closes both writers again,
            // which has no effect on a stream that is already closed.
            writerBuffer.close();
            fileWriter.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = false;
        }
        finally
        {
            // Covers a try that ended early. Close errors are ignored so they cannot change the
            // result.
            try
            {
                if (writerBuffer != null)
                    writerBuffer.close();
            }
            catch (IOException closeError)
            {
            }
            try
            {
                if (fileWriter != null)
                    fileWriter.close();
            }
            catch (IOException closeError)
            {
            }
        }
        return result;
    }

    /**
     * True only when skinDir+name exists as a regular file whose MD5 equals md5. A null md5 or a
     * missing file gives false.
     */
    private boolean checkFileMd5(String name, String md5)
    {
        boolean result = true;
        publishProgress(new Integer[] { Integer.valueOf(-1) });
        File file = new File((new StringBuilder(String.valueOf(skinDir))).append(name).toString());
        if (file.exists() && file.isFile())
        {
            String fileMd5 = SignUtil.getFileMd5(file);
            if (md5 != null && md5.equals(fileMd5))
                return result;
        }
        result = false;
        return result;
    }

    /**
     * The MD5 check runs first, so an unverified file never reaches the copy. Either failure
     * deletes the downloaded file from skinDir.
     */
    protected Integer downloadSkin(SkinInfo item)
    {
        int result = 0;
        if (!checkFileMd5(item.getFileName(), item.getMd5()))
        {
            result = 102;
            File file = new File((new StringBuilder(String.valueOf(skinDir))).append(item.getFileName()).toString());
            if (file.exists() && file.isFile())
                file.delete();
        }
        else if (!writeIdFile(item.getFileName(), item.getId()))
        {
            result = 103;
            File file = new File((new StringBuilder(String.valueOf(skinDir))).append(item.getFileName()).toString());
            if (file.exists() && file.isFile())
                file.delete();
        }
        return Integer.valueOf(result);
    }

    /**
     * Receives the stage values -1 and -2 and the final result code, all on the main thread.
     */
    public interface DownloadCallback
    {
        void onProgress(Integer... values);

        void onResult(Integer result);
    }

    /**
     * The callback is optional; with none set, the result is dropped.
     */
    protected void deliverResult(Integer result)
    {
        super.onPostExecute(result);
        if (callback != null)
            callback.onResult(result);
    }

    public void setCallback(DownloadCallback callback)
    {
        this.callback = callback;
    }

    protected void deliverProgress(Integer... values)
    {
        super.onProgressUpdate(values);
        if (callback != null)
            callback.onProgress(values);
    }

    /**
     * params[0] must be a SkinInfo, and any further params are ignored.
     */
    protected Object doInBackground(Object... params)
    {
        return downloadSkin((SkinInfo) params[0]);
    }

    protected void onPostExecute(Object result)
    {
        deliverResult((Integer) result);
    }

    /**
     * The cast to Integer[] holds because both publishProgress calls here pass an Integer[].
     */
    protected void onProgressUpdate(Object[] values)
    {
        deliverProgress((Integer[]) values);
    }
}
