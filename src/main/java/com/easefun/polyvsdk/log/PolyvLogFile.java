/*
 * Saves recent logcat output, together with caller-supplied app log lines and exception lines, to
 * a timestamped text file under a per-day folder below the SDK download directory. All work runs
 * on a single background thread, so requests are handled one at a time in submission order. The
 * directory chain is created and checked first, older day folders are pruned, then the file is
 * written. Any failure on that path stops the task and reports two test events through
 * PolyvTestEvent: the failure message alone, then the caller's exception list.
 */
package com.easefun.polyvsdk.log;

import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 将logcat日志保存到文件
 */
public class PolyvLogFile {
	
	private static final String TAG = PolyvLogFile.class.getSimpleName();
	/**
	 * A single-thread executor keeps concurrent requests from interleaving their folder pruning
	 * and file writes.
	 */
	private final static ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	/**
	 * 将 logcat 日志存入文件
	 * @param playId 使用的播放id
	 * @param videoId 播放的视频id
	 */
	public static void extractLogcat2File(String playId, String videoId) {
		// Passing null means no exception lines are written; the full overload skips null lists.
		extractLogcat2File(playId, videoId, null);
	}
	
	/**
	 * 将 logcat 日志存入文件
	 * @param playId 使用的播放id
	 * @param videoId 播放的视频id
	 * @param exceptionList 异常列表
	 */
	public static void extractLogcat2File(String playId, String videoId, List<String> exceptionList) {
		extractLogcat2File(playId, videoId, exceptionList, null);
	}
	
	/**
	 * 将 logcat 日志存入文件
	 * @param playId 使用的播放id
	 * @param videoId 播放的视频id
	 * @param exceptionList 异常列表
	 * @param logList 日志列表
	 */
	public static void extractLogcat2File(final String playId, final String videoId, final List<String> exceptionList, final List<String> logList) {
		// The directory work, the logcat process and the file write all run here, so the caller
		// returns immediately.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// The chain is created from the outside in (download, then polyvlog, then today's
				// folder), and each level must succeed before the next is tried.
				File download = PolyvSDKClient.getInstance().getDownloadDir();
				boolean hasDownload = PolyvDevMountInfo.getInstance().mkdirs(download);
				if (!hasDownload) {
					String msg = "download not exists";
					Log.e(TAG, msg);
					
					// 发送异常响应事件
					sendErrorTestEvent(playId, videoId, msg);
					// 发送错误日志列表
					PolyvTestEvent.sendExceptionListToTestEvent(playId, videoId, exceptionList);
					
					return;
				}
				File logRoot = new File(download.getAbsolutePath(), "polyvlog");
				boolean hasLogRoot = PolyvDevMountInfo.getInstance().mkdirs(logRoot);
				if (!hasLogRoot) {
					String msg = "polyvlog not exists";
					Log.e(TAG, msg);
					
					// 发送异常响应事件
					sendErrorTestEvent(playId, videoId, msg);
					// 发送错误日志列表
					PolyvTestEvent.sendExceptionListToTestEvent(playId, videoId, exceptionList);
					
					return;
				}
				// 判断今天日志存放文件夹是否存在,没有则新建
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, so the
				// fifth day of month index 2 gives a folder name ending in "-3-5".
				String today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
				File logFolderToday = new File(logRoot, today);
				boolean hasLogFolderToday = PolyvDevMountInfo.getInstance().mkdirs(logFolderToday);
				if (!hasLogFolderToday) {
					String msg = "today not exists";
					Log.e(TAG, msg);
					
					// 发送异常响应事件
					sendErrorTestEvent(playId, videoId, msg);
					// 发送错误日志列表
					PolyvTestEvent.sendExceptionListToTestEvent(playId, videoId, exceptionList);
					
					return;
				}
				// The millisecond timestamp in the name keeps repeated calls on the same day from
				// overwriting each other's files.
				File errorLogFile = new File(logFolderToday, "polyv_log_" + System.currentTimeMillis() + ".txt");
				if (!errorLogFile.exists()) {
					try {
						errorLogFile.createNewFile();
					} catch (Exception e) {
						String msg = PolyvSDKUtil.getExceptionFullMessage(e, -1);
						Log.e(TAG, msg);
						
						// 发送异常响应事件
						sendErrorTestEvent(playId, videoId, msg);
						// 发送错误日志列表
						PolyvTestEvent.sendExceptionListToTestEvent(playId, videoId, exceptionList);
						
						return;
					}
				}
				
				// 清理过期的日志文件夹
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				// Built the same way as today's name so the string comparison below matches the
				// folder names.
				String yesterday = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
				String[] children = logRoot.list();
				if (children != null) {
					for (String fileName : children) {
						// Every other entry in polyvlog, file or folder, is deleted, so at most
						// today's and yesterday's folders remain; the file just created lives in
						// today's folder and survives.
						if (!today.equals(fileName) && !yesterday.equals(fileName)) {
							deleteDir(new File(logRoot, fileName));
						}
					}
				}
				
				// 存储 logcat 日志
				Process process = null;
				String logcatMessage = "";
				try {
					// logcat -d dumps the buffer and exits instead of streaming, -v time prefixes
					// each line with a timestamp, and -t 70 limits output to the last 70 lines.
					process = Runtime.getRuntime().exec("logcat -d -v time -t 70");
				} catch (Exception e) {
					logcatMessage = PolyvSDKUtil.getExceptionFullMessage(e, -1);
				}
				
				// 返回的错误日志优先级高，如果没有返回错误日志，则返回普通日志
				if (process != null) {
					// If stderr has any text, that text replaces the normal output entirely;
					// stdout is read only when stderr is empty.
					logcatMessage = getProcessMessage(process.getErrorStream());
					if (TextUtils.isEmpty(logcatMessage)) {
						logcatMessage = getProcessMessage(process.getInputStream());
					}
				}
				
				// Header, app log lines, a dashed separator, exception lines, a second separator,
				// then the logcat text.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("============================================");
				strBuilder.append(sDateFormat.format(new Date()));
				strBuilder.append("============================================").append("\n");
				// 将user app日志写入文件
				if (logList != null) {
					for (String log : logList) {
						strBuilder.append(log);
						strBuilder.append("\n");
					}
				}
				strBuilder.append("-------------------------------------------------").append("\n");
				// 将错误日志列表写入文件
				if (exceptionList != null) {
					for (String error : exceptionList) {
						strBuilder.append(error);
						strBuilder.append("\n");
					}
				}
				strBuilder.append("-------------------------------------------------").append("\n");
				// When exec failed, this is the exception text set in the catch above rather than
				// logcat output.
				strBuilder.append(logcatMessage);
				FileOutputStream fOut = null;
				try {
					// FileOutputStream truncates the file, and getBytes uses the platform default
					// charset.
					fOut = new FileOutputStream(errorLogFile);
					fOut.write(strBuilder.toString().getBytes());
				} catch (Exception e) {
					String msg = PolyvSDKUtil.getExceptionFullMessage(e, -1);
					Log.e(TAG, msg);
					
					// 发送异常响应事件
					sendErrorTestEvent(playId, videoId, msg);
					// 发送错误日志列表
					PolyvTestEvent.sendExceptionListToTestEvent(playId, videoId, exceptionList);
					
					return;
				} finally {
					if (fOut != null) {
						try {
							fOut.close();
						} catch (IOException e) {
							Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
						}
					}
				}
				
				// logcat 命令未能启动时没有进程可等待
				if (process != null) {
					try {
						// The streams have already been read to their end, so this wait only
						// collects the exit status for the log line below.
						process.waitFor();
					} catch (InterruptedException e) {
						Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e));
					}
					int exitValue = process.exitValue();
					Log.i(TAG, "logcat exit value " + exitValue + (exitValue == 0 ? " 错误日志保存在" + errorLogFile.getAbsolutePath() + "请查看" : " 命令非正常退出"));
				}
			}
			
			// Copies the whole stream through a 4096-byte buffer into memory and returns it as a
			// string; an exception is turned into its message text, so a read failure ends up
			// inside the log file instead of aborting the task.
			private String getProcessMessage(InputStream inputStream) {
				ReadableByteChannel finChannle = null;
				ByteArrayOutputStream byteArrayOutputStream = null;
				WritableByteChannel foutChannle = null;
				try {
					finChannle = Channels.newChannel(inputStream);
					byteArrayOutputStream = new ByteArrayOutputStream();
					foutChannle = Channels.newChannel(byteArrayOutputStream);
					ByteBuffer byteBuffer = ByteBuffer.allocate(4096);
					while (true) {
						int readCount = finChannle.read(byteBuffer);
						if (readCount == -1) {
							break;
						}
						// flip switches the buffer from filling to draining so write sees exactly
						// the bytes just read; clear resets it for the next read.
						byteBuffer.flip();
						foutChannle.write(byteBuffer);
						byteBuffer.clear();
					}
					byteBuffer.clear();
					// Decoded with the platform default charset; an empty stream yields an empty
					// string, which the caller treats as "try stdout".
					return byteArrayOutputStream.toString();
				} catch (Exception e) {
					return PolyvSDKUtil.getExceptionFullMessage(e, -1);
				} finally {
					if (foutChannle != null) {
						try {
							foutChannle.close();
						} catch (IOException e) {
							Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
						}
					}
					if (byteArrayOutputStream != null) {
						try {
							byteArrayOutputStream.close();
						} catch (IOException e) {
							Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
						}
					}
					if (finChannle != null) {
						try {
							finChannle.close();
						} catch (IOException e) {
							Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
						}
					}
				}
			}
			
			// 递归删除文件夹
			private boolean deleteDir(File dir) {
				// Children are removed first because a directory can only be deleted once it is
				// empty; one failed child aborts the whole branch and returns false.
				if (dir.isDirectory()) {
					String[] children = dir.list();
					for (String fileName : children) {
						boolean success = deleteDir(new File(dir, fileName));
						if (!success) {
							return false;
						}
					}
				}
				
				if (dir.exists()) {
					return dir.delete();
				}
				
				// A path that no longer exists counts as already deleted.
				return true;
			}
		});
	}
	
	/**
	 * 发送异常响应事件
	 * @param errorMessage 异常信息
	 */
	private static void sendErrorTestEvent(String playId, String videoId, String errorMessage) {
		// Wraps the single message in a list so it goes through the same list-based event call as
		// the caller's exception list.
		ArrayList<String> errorList = new ArrayList<>(1);
		errorList.add(errorMessage);
		PolyvTestEvent.sendExceptionListToTestEvent(playId, videoId, errorList);
	}
	
}
