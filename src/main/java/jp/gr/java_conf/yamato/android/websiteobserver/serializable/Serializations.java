/*
 * Stores the app's serializable settings and results as private app files, one file per kind of
 * object, named by adding a fixed extension to a name the caller supplies, and builds new
 * instances through factory methods. Each put, get and remove call goes through loadObject,
 * saveObject or deleteObject, which are static synchronized and so share the class lock, so file
 * operations from this class never overlap within the process. Getters return null when the file
 * is missing, unreadable or holds another type, and the status, comparison and service-log getters
 * convert older stored classes to the current wrapped form. Put methods ignore null and report
 * success as a boolean.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import jp.gr.java_conf.yamato.android.websiteobserver.ObserverUtils;

public class Serializations {
	private static final String FILE_EXT_HTTP = ".http";
	private static final String FILE_EXT_HTTP_RESULT = ".http_result";
	private static final String FILE_EXT_STATUS = ".status";
	private static final String FILE_EXT_LOG = ".log";
	private static final String FILE_EXT_OBSERVER = ".observer";
	private static final String FILE_EXT_COMPARISON = ".comparison";
    public static final int MAX_LOG_SIZE = 100;
	private static final String TAG = "Serializations";

	public static IHttp createIHttp(String url, String userAgent,
			String xRequestedWith, String accept, String acceptEncoding,
			String acceptLanguage, String acceptCharset) {
		return new CHttp(url, userAgent, xRequestedWith, accept, acceptEncoding, acceptLanguage, acceptCharset);
	}

	public static IHttpResult createIHttpResult(String url,
			int responseCode, String title, List<String> textList) {
        return new CHttpResult(url, responseCode, title, textList);
	}

	public static IServiceLog createIServiceLog() {
		return new C1ServiceLog();
	}

	public static INormalComparison createINormalComparison(
			int fromIndex, int toIndex, int distance, int itemDistance, int maxCharsInNumber) {
        return new CNormalComparison(fromIndex, toIndex, distance, itemDistance, maxCharsInNumber);
	}

	public static INumberComparison createINumberComparison(
			int index, int maxCharsInNumber, int condition, double targetValue, double percentTargetValue) {
        return new CNumberComparison(index, maxCharsInNumber, condition, targetValue, percentTargetValue);
	}


    public static IWordComparison createIWordComparison(
            int fromIndex, int toIndex, List<String> words, int condition) {
        return new CWordComparison(fromIndex, toIndex, words, condition);
    }

	public static IObserverResult createIObserverResult(long timeStamp,
			List<String> textList, boolean result, boolean abort, int distance,
			int[] scope1, int[] scope2, int mergedSize,
			List<String> leftList, List<String> rightList,
			List<Integer> leftRawIndexes, List<Integer> rightRawIndexes,
			List<Integer> mergedDifferences, double initialDouble, double currentDouble) {
        return new CObserverResult(timeStamp, textList, result, abort, distance,
                scope1, scope2, mergedSize,
                leftList, rightList,
                leftRawIndexes, rightRawIndexes,
                mergedDifferences, initialDouble, currentDouble);
	}

    public static E2Status createE2Status(String title, String category, byte[] favicon, int state, int extraFlags, int life, long interval, int notificationMode, int repeatingMode, boolean hasResult, long timeStamp, double initialDouble, double currentDouble, int networkRestriction) {
        // Wrapping goes from inside out: CStatus holds the status, C1Status adds the network
        // restriction, and C2Status adds the category.
        return new C2Status(new C1Status(new CStatus(title, favicon, state, extraFlags, life, interval, notificationMode, repeatingMode, hasResult, timeStamp, initialDouble, currentDouble), networkRestriction), category);
    }

    /**
     * Each kind of object has its own file per name: for the name "a", the status goes to
     * "a.status", the comparison to "a.comparison" and the log to "a.log", so removing one kind
     * leaves the others in place.
     */
    private static String httpFileName(String name) {
		return name + FILE_EXT_HTTP;
	}
	private static String httpResultFileName(String name) {
		return name + FILE_EXT_HTTP_RESULT;
	}
	private static String statusFileName(String name) {
		return name + FILE_EXT_STATUS;
	}
	private static String logFileName(String name) {
		return name + FILE_EXT_LOG;
	}
	private static String observerFileName(String name) {
		return name + FILE_EXT_OBSERVER;
	}
	private static String comparisonFileName(String name) {
		return name + FILE_EXT_COMPARISON;
	}
    /**
     * Reads one object from the named file and returns it, or null after logging when anything
     * fails, including a missing file or a class that cannot be resolved.
     */
    private synchronized static Object loadObject(Context context, String fileName) {
        ObjectInputStream ois = null;
        InputStream in = null;
        Object object = null;
        try {
            in = context.openFileInput(fileName);
            // If this constructor throws, ois stays null and only the raw stream is closed below.
            // Otherwise closing ois also closes the stream under it.
            ois = new ObjectInputStream(in);
            object = ois.readObject();
        } catch (Exception e) {
            ObserverUtils.logError(TAG, e.getMessage());
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    ObserverUtils.logError(TAG, e.getMessage());
                    // 閉じられなければ読み込み失敗とみなす
                    object = null;
                }
            } else if (in != null) {
                // This branch runs only when the file opened but the ObjectInputStream could not
                // be built, so the raw stream still needs closing.
                try {
                    in.close();
                } catch (IOException e) {
                    ObserverUtils.logError(TAG, e.getMessage());
                }
            }
        }
        return object;
    }

    /**
     * Writes the object to fileName + ".tmp" first and only then replaces the real file, so a
     * failure during serialization leaves the previous file unchanged and returns false. The
     * return inside the catch still runs the finally block, so the temp stream is closed on that
     * path too.
     */
    private synchronized static boolean saveObject(Context context, String fileName, Object object) {
        boolean ret = false;
        String tmpFileName = fileName + ".tmp";
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE truncates any temp file left over from an earlier failed save before
            // this write.
            oos = new ObjectOutputStream(context.openFileOutput(tmpFileName, Context.MODE_PRIVATE));
            oos.writeObject(object);
        } catch (Exception e) {
            ObserverUtils.logError(TAG, e.getMessage());
            return ret;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    ObserverUtils.logError(TAG, e.getMessage());
                }
            }
        }
        // Both names resolve inside the app's private files directory, the same place
        // openFileOutput wrote the temp file.
        File f = context.getFileStreamPath(fileName);
        File tmpF = context.getFileStreamPath(tmpFileName);
        // The loop runs at most once and is used only so that each failed step can break out with
        // ret still false.
        while (true) {
            // An existing target must be deleted before the rename. If the delete fails, the
            // method returns false and the temp file stays where it is.
            if (f.exists() && !f.delete()) {
                break;
            }
            // For example, saving "a.status" renames "a.status.tmp" to "a.status". Only a
            // successful rename sets ret to true.
            if (!tmpF.renameTo(f)) {
                break;
            }
            ret = true;
            break;
        }
        return ret;
    }

    /**
     * Returns false when no file was deleted, for example when nothing was ever saved under that
     * name.
     */
    private synchronized static boolean deleteObject(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

	public static boolean putIServiceLog(Context context, String name, IServiceLog serviceLog) {
		boolean ret = false;
		if (serviceLog != null) {
	        ret = saveObject(context, logFileName(name), serviceLog);
		}
		return ret;
	}

	/**
	 * Any object that is not an IServiceLog yields null.
	 */
	public static IServiceLog getIServiceLog(Context context, String name) {
        Object object = loadObject(context, logFileName(name));
        IServiceLog serviceLog = null;
        if (object instanceof IServiceLog) {
            serviceLog = (IServiceLog) object;
        }
        // instanceof also matches subclasses of CServiceLog. A match is replaced by a new
        // C1ServiceLog built without the stored object, so nothing from it carries over.
        if (serviceLog instanceof CServiceLog) {
            // 旧形式のクラスは作り替え
            serviceLog = new C1ServiceLog();
        }
		return serviceLog;
	}

	public static boolean removeIServiceLog(Context context, String name) {
		return deleteObject(context, logFileName(name));
	}

	public static boolean removeIHttpResult(Context context, String name) {
		return deleteObject(context, httpResultFileName(name));
	}

	public static IHttpResult getIHttpResult(Context context, String name) {
        Object object = loadObject(context, httpResultFileName(name));
        IHttpResult httpResult = null;
        if (object instanceof IHttpResult) {
            httpResult = (IHttpResult) object;
        }
		return httpResult;
	}
	
	public static boolean putIHttpResult(Context context, String name, IHttpResult httpResult) {
		boolean ret = false;
		if (httpResult != null) {
			ret = saveObject(context, httpResultFileName(name), httpResult);
		}
		return ret;
	}
	
	public static boolean removeIHttp(Context context, String name) {
		return deleteObject(context, httpFileName(name));
	}
	
	public static IHttp getIHttp(Context context, String name) {
        Object object = loadObject(context, httpFileName(name));
        IHttp http = null;
        if (object instanceof IHttp) {
            http = (IHttp) object;
        }
		return http;
	}
	
	public static boolean putIHttp(Context context, String name, IHttp http) {
		boolean ret = false;
		if (http != null) {
			ret = saveObject(context, httpFileName(name), http);
		}
		return ret;
	}

	public static boolean removeIStatus(Context context, String name) {
		return deleteObject(context, statusFileName(name));
	}

	public static boolean putIStatus(Context context, String name, IStatus status) {
		boolean ret = false;
		if (status != null) {
            ret = saveObject(context, statusFileName(name), status);
		}
		return ret;
	}

    /**
     * A C1Status gets category "". A bare CStatus also gets network restriction 0 before being
     * wrapped.
     */
    public static IStatus getIStatus(Context context, String name) {
        // The checks run from the most wrapped class down, so a stored object gets only the
        // wrapper layers it lacks, and any other object gives null.
        Object object = loadObject(context, statusFileName(name));
        IStatus status = null;
        if (object instanceof C2Status) {
            status = (C2Status) object;
        } else if (object instanceof C1Status) {
            // 旧形式のクラスは作り替え
            status = new C2Status((C1Status) object, "");
        } else if (object instanceof CStatus) {
            // 旧形式のクラスは作り替え
            status = new C2Status(new C1Status((CStatus) object, 0), "");
        }
        return status;
    }

	public static E2Status createEmptyE2Status() {
        // The interval starts at 60*60*1000 = 3,600,000 ms, not 0.
        return createE2Status("", "", null, 0, 0, 0, 60*60*1000, 0, 0, false, 0, 0, 0, 0);
	}
	
	public static E2Status createUnknownE2Status() {
        // This differs from the empty status only in the title "unknown" and state -1.
        return createE2Status("unknown", "", null, -1, 0, 0, 60*60*1000, 0, 0, false, 0, 0, 0, 0);
	}
	
	public static boolean removeIObserverResult(Context context, String name) {
		return deleteObject(context, observerFileName(name));
	}

	public static IObserverResult getIObserverResult(Context context, String name) {
        Object object = loadObject(context, observerFileName(name));
        IObserverResult observerResult = null;
        if (object instanceof IObserverResult) {
            observerResult = (IObserverResult) object;
        }
		return observerResult;
	}
	
	public static boolean putIObserverResult(Context context, String name, IObserverResult observerResult) {
		boolean ret = false;
		if (observerResult != null) {
            ret = saveObject(context, observerFileName(name), observerResult);
		}
		return ret;
	}

	public static boolean removeIComparison(Context context, String name) {
		return deleteObject(context, comparisonFileName(name));
	}

	/**
	 * Upgrades stored comparisons to C2Comparison. A C1Comparison gets null word comparisons. A
	 * bare CComparison is first wrapped with a target error of 5.0, so a stored CComparison
	 * becomes new C2Comparison(new C1Comparison(it, 5.0f), null).
	 */
	public static IComparison getIComparison(Context context, String name) {
        Object object = loadObject(context, comparisonFileName(name));
        IComparison comparison = null;
        if (object instanceof C2Comparison) {
            comparison = (C2Comparison) object;
        } else if (object instanceof C1Comparison) {
            comparison = new C2Comparison((C1Comparison) object, null);
        } else if (object instanceof CComparison) {
            comparison = new C2Comparison(new C1Comparison((CComparison) object, 5.0f), null);
        }
		return comparison;
	}

	public static boolean putIComparison(Context context, String name, IComparison comparison) {
		boolean ret = false;
		if (comparison != null) {
            ret = saveObject(context, comparisonFileName(name), comparison);
		}
		return ret;
	}

    /**
     * Builds the comparison inside out, the same way getIComparison upgrades old objects:
     * CComparison holds the mode, text and number and normal rules, C1Comparison adds targetError,
     * and C2Comparison adds the word rules.
     */
    public static E2Comparison createE2Comparison(int mode, List<String> textList, List<INormalComparison> iNormalComparisons, List<INumberComparison> iNumberComparisons, List<IWordComparison> iWordComparisons, float targetError) {
        return new C2Comparison(new C1Comparison(new CComparison(mode, textList, iNormalComparisons, iNumberComparisons), targetError), iWordComparisons);
    }
}
