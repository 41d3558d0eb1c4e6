/*
 * Turns one raw HTTP or WebDAV request into a task result string. getParserData splits the text
 * into CRLF-separated lines and scans every line in order. The request line picks a task id, and
 * headers and form lines fill in the path, cookie, range and paging fields. Because each matching
 * line overwrites its field, the last matching line wins. The collected fields are then re-decoded
 * and passed to getData2TaskId. That method either calls the matching GetData2TaskInstence handler
 * or builds a "get:"/"post:" descriptor string itself.
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.httpserver.commandhandler.GetData2TaskInstence;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.UtilTools;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpParserInstence {

	/**
	 * Created lazily by getInstance; the class holds no per-request state, so one instance serves
	 * all callers.
	 */
	private static HttpParserInstence instance = null;
	private static Lock mLock = new ReentrantLock();

	public static HttpParserInstence getInstance() {
		if (instance == null) {
			mLock.lock();
			// Second null check under the lock keeps two callers that both saw null on the first
			// check from each constructing an instance.
			if (instance == null) {
				instance = new HttpParserInstence();
			}
			mLock.unlock();
		}
		return instance;
	}

	private HttpParserInstence() {
	}

	/**
	 * Throws UnsupportedEncodingException only from the ISO-8859-1 re-encoding at the end; a
	 * malformed line instead fails with ArrayIndexOutOfBounds or StringIndexOutOfBounds from the
	 * split/substring calls.
	 */
	public String getParserData(String requestString) throws UnsupportedEncodingException {
		String taskId = "";
		String cookie = "";
		String objectID = "";
		String sourcefilePath = "";
		String targetFilePath = "";
		String sort = "";
		// Defaults used when the PROPFIND query omits them: start "1", count "-1", range "0",
		// isFolder "1".
		String start = "1";
		String order = "";
		String count = "-1";
		String sortCriteria = "";
		String startingIndex = "";
		String requestedCount = "";
		String filename = "";
		String range = "0";
		String optType = "";

		// upload
		String time = "";
		String filesize = "";
		String isFolder = "1";
		String incre = "";

		String[] requestArr = requestString.split("\r\n");
		for (String requestParmar : requestArr) {
			if (requestParmar.startsWith("POST")) {
				// Request-line POST endpoints are told apart by substring, so the first matching
				// contains() in this chain decides the task.
				if (requestParmar.contains("GetBrower")) {
					taskId = "GetBrower";

					String[] dataArrs = requestParmar.split("&");
					for (String dataArr : dataArrs) {
						// GetBrower paging values come from the request line itself, taking the
						// text after the first '=' in each &-separated piece.
						if (dataArr.contains("SortCriteria")) {
							sortCriteria = dataArr.split("=")[1];
						} else if (dataArr.contains("StartingIndex")) {
							startingIndex = dataArr.split("=")[1];
						} else if (dataArr.contains("RequestedCount")) {
							requestedCount = dataArr.split("=")[1];
						}
					}
				} else if (requestParmar.contains("dirlist")) {
					taskId = "dirlist";
				} else if (requestParmar.contains("dirfreesize")) {
					taskId = "dirfreesize";
					// /api/dirfreesize/?filePath=/card8
					LogWD.writeMsg(this, 8, "requestString: " + requestString);
					// Keeps exactly one character after "/card", e.g.
					// "/api/dirfreesize/?filePath=/card8" yields "/card8".
					if (requestString.contains("/card")) {

						int index = requestString.indexOf("/card") + 5;
						sourcefilePath = "/card" + requestString.substring(index, index + 1);
					}
					LogWD.writeMsg(this, 8, "dirfreesize sourcefilePath: " + sourcefilePath);

				} else if (requestParmar.contains("transinfo")) {
					taskId = "transinfo";
				} else if (requestParmar.contains("canceltrans")) {
					taskId = "canceltrans";
				} else if (requestParmar.contains("upfinfo")) {
					taskId = "upfinfo";
				} else if (requestParmar.contains("uploadpath")) {
					taskId = "upload";
					/**
					 * 如果是上传文件分隔符为 “//”
					 */
					int indexOf1 = requestParmar.indexOf("//");
					// The path runs from the second slash of "//" to the first '&', e.g. "POST
					// /api/uploadpath//card8/dir&opt=x" gives "/card8/dir".
					int indexOf2 = requestParmar.indexOf("&");
					sourcefilePath = requestParmar.substring(indexOf1 + 1, indexOf2);

					String[] uploadData = requestParmar.split("&");
					for (String data : uploadData) {
						if (data.startsWith("opt")) {
							optType = data.split("=")[1];
						} else if (data.startsWith("time")) {
							// The last parameter still carries the protocol suffix, so "time=123
							// HTTP/1.1" is cut at the space before splitting, giving "123".
							time = data.split(" ")[0].split("=")[1];
						}
					}
				} else if (requestParmar.contains("test_file")) {
					taskId = "test_file";

					String[] dataArrs = requestParmar.split("&");
					for (String dataArr : dataArrs) {
						// "filename" is tested before "filesize" because both pieces are matched
						// with contains().
						if (dataArr.contains("filename")) {
							sourcefilePath = dataArr.split("=")[1];
						} else if (dataArr.contains("filesize")) {
							filesize = dataArr.split("=")[1];
						} else if (dataArr.contains("dirflag")) {
							isFolder = dataArr.split("=")[1];
						} else if (dataArr.contains("incre")) {
							incre = dataArr.split("=")[1];
						}
					}
				} else if (requestParmar.contains("pwdchk")) {
					taskId = "pwdchk";
				} else if (requestParmar.contains("cpu")) {
					taskId = "cpu";
				}
			} else if (requestParmar.startsWith("GET")) {
				taskId = "GET";
				sourcefilePath = requestParmar.split(" ")[1].substring(1);

				if (!sourcefilePath.startsWith("/")) {
					sourcefilePath = "/" + sourcefilePath;
				}

				if (sourcefilePath.contains("127.0.0.1:80")) {
					sourcefilePath = sourcefilePath.substring(19);
				} else if (sourcefilePath.contains("127.0.0.1:5000")) {
					sourcefilePath = sourcefilePath.substring(22);
				}
			} else if (requestParmar.startsWith("HEAD")) {
				taskId = "head";
				sourcefilePath = requestParmar.split(" ")[1].substring(1);

				if (!sourcefilePath.startsWith("/")) {
					sourcefilePath = "/" + sourcefilePath;
				}

				if (sourcefilePath.contains("127.0.0.1:8080")) {
					sourcefilePath = sourcefilePath.substring(21);
				} else if (sourcefilePath.contains("127.0.0.1:80")) {
					sourcefilePath = sourcefilePath.substring(19);
				}
			} else if (requestParmar.startsWith("DELETE")) {
				taskId = "delete";
				// Keeps the text between "DELETE " and " HTTP/1.1"; the path is not host-stripped
				// here.
				sourcefilePath = requestParmar.split("DELETE ")[1].split(" HTTP/1.1")[0];
			} else if (requestParmar.startsWith("COPY")) {
				taskId = "copy";
				LogWD.writeMsg(this, 8, "requestParmar-----" + requestParmar);
				boolean contains = requestParmar.contains("COPY ");
				int indexOf = requestParmar.indexOf(" HTTP/");
				if (contains && indexOf >= 0) {
					// Offset 5 skips "COPY ", so the path may contain spaces when " HTTP/" is
					// present; otherwise only the text up to the next space is kept.
					sourcefilePath = requestParmar.substring(5, indexOf);
				} else {
					sourcefilePath = requestParmar.split(" ")[1];
				}
				LogWD.writeMsg(this, 8, "sourcefilePath-----" + sourcefilePath);
			} else if (requestParmar.startsWith("PROPFIND")) {
				taskId = "propfind";
				String dataParmars = requestParmar.split(" ")[1];
				if (dataParmars.contains("?")) {
					int indexOf = dataParmars.indexOf("?");
					sourcefilePath = dataParmars.substring(0, indexOf);
					// Query pieces are matched with contains(), so "sort" is tested before
					// "order", "start" and "count", and the first hit takes the value after the
					// first '='.
					String[] parmars = dataParmars.substring(indexOf + 1).split("&");

					for (String parmar : parmars) {
						if (parmar.contains("sort")) {
							sort = parmar.split("=")[1];
						} else if (parmar.contains("order")) {
							order = parmar.split("=")[1];
						} else if (parmar.contains("start")) {
							start = parmar.split("=")[1];
						} else if (parmar.contains("count")) {
							count = parmar.split("=")[1];
						}
					}
				} else {
					sourcefilePath = dataParmars;
				}
			} else if (requestParmar.startsWith("MOVE")) {
				taskId = "move";
				sourcefilePath = requestParmar.split("MOVE ")[1].split(" HTTP/1.1")[0];

				if (sourcefilePath.contains("127.0.0.1:8080")) {
					sourcefilePath = sourcefilePath.substring(21);
				} else if (sourcefilePath.contains("127.0.0.1:80")) {
					sourcefilePath = sourcefilePath.substring(19);
				}
			} else if (requestParmar.startsWith("MKCOL")) {
				taskId = "mkcol";
				sourcefilePath = requestParmar.split(" ")[1];
			} else if (requestParmar.startsWith("Host: ") || requestParmar.startsWith("User-Agent")
					|| requestParmar.startsWith("Accept: ") || requestParmar.startsWith("Accept-Language")
					|| requestParmar.startsWith("Keep-Alive") || requestParmar.startsWith("Connection: ")
					|| requestParmar.startsWith("Accept-Encoding")) {
			} else if (requestParmar.startsWith("Cookie")) {
				// Keeps only the text between the first and second '=' of the Cookie header.
				cookie = requestParmar.split("=")[1];
			} else if (requestParmar.startsWith("Content-Type")) {

			} else if (requestParmar.startsWith("Content-Length")) {
				/** get Content-Length action **/
				String size = requestParmar.split(": ")[1];
			} else if (requestParmar.startsWith("Range")) {
				LogWD.writeMsg(this, 1, "requestParmar---range: " + requestParmar);
				// "bytes=100-200" becomes "100" through the regex, and "bytes=100-" keeps its dash
				// until replace() removes it, so both yield the start offset "100".
				range = requestParmar.split("=")[1].replaceAll("(\\d+)-\\d+", "$1").replace("-", "");
			} else if (requestParmar.startsWith("Destination")) {
				/** for webdav copy/move **/
				// Destination:127.0.0.1/Desktop/Copy of tempDir

				targetFilePath = requestParmar.split(":")[1];
			} else if (requestParmar.startsWith("destination")) {
				/** for webdav copy/move **/
				targetFilePath = requestParmar.split(": ")[1];
				if (targetFilePath.contains("127.0.0.1:8080/")) {
					targetFilePath = targetFilePath.substring(22);
				}
			} else if (requestParmar.startsWith("&")) {
				String[] requestBodys = requestParmar.split("&");
				int destIndex = 0;

				for (String requestBody : requestBodys) {
					if (requestBody.contains("ObjectID")) {
						objectID = requestBody.split("=")[1];
					} else if (requestBody.contains("filepath")) {
						sourcefilePath = requestBody.split("=")[1];
					} else if (requestParmar.contains("&src")) {
						if (sourcefilePath.isEmpty()) {
							int sourceIndex = requestParmar.indexOf("&src");
							destIndex = requestParmar.indexOf("&des");
							// Offsets skip the 5 characters of "&src=" and "&des=", so
							// "&src=/a&des=/b" gives source "/a" and target "/b".
							sourcefilePath = requestParmar.substring(sourceIndex + 5, destIndex);

							LogWD.writeMsg(this, 8, "getParserData() setSourcefilePath" + " sourceIndex = " + sourceIndex + " destIndex = " + destIndex
									+ " sourcefilePath = " + sourcefilePath);

						}
						if (targetFilePath.isEmpty()) {
							targetFilePath = requestParmar.substring(destIndex + 5, requestParmar.length());

							LogWD.writeMsg(this, 8, "getParserData() setTargetFilePath" + " destIndex = " + destIndex + " targetFilePath = "
									+ targetFilePath);

						}
					}
				}
			} else if (requestParmar.startsWith("src")) {
				String[] requestBodys = requestParmar.split("&");

				for (String requestBody : requestBodys) {
					// "src" is tested before "des", so a piece containing both names is read as
					// the source.
					if (requestBody.contains("src")) {
						sourcefilePath = requestBody.split("=")[1];
					} else if (requestBody.contains("des")) {
						targetFilePath = requestBody.split("=")[1];
					}
				}
			} else if (requestParmar.contains("filename")) {
				String[] uploadData = requestParmar.split("; ");
				for (int i = 0; i < uploadData.length; i++) {
					if (uploadData[i].contains("filename")) {
						// A form part such as form-data; name="f"; filename="a.txt" yields a.txt,
						// the text after filename=" with its quote marks removed.
						filename = uploadData[i].split("=\"")[1];
						filename = filename.replace("\"", "");
					}
				}
			}
		}

		// Turns each character back into the ISO-8859-1 byte it came from and decodes the bytes
		// with the platform default charset, so multi-byte names read byte-per-char are rebuilt
		// when that default matches their encoding.
		byte[] bytes = filename.getBytes("iso8859-1");
		String temp = new String(bytes);
		filename = temp;

		bytes = sourcefilePath.getBytes("iso8859-1");
		String temp1 = new String(bytes);
		LogWD.writeMsg(this, 8, "temp-----" + temp1);
		// The rebuilt source and target paths are passed through UtilTools.getUTF8CodeInfoFromURL;
		// filename gets only the charset step.
		sourcefilePath = UtilTools.getUTF8CodeInfoFromURL(temp1);
		LogWD.writeMsg(this, 8, "sourcefilePath-----" + sourcefilePath);

		bytes = targetFilePath.getBytes("iso8859-1");
		String temp2 = new String(bytes);
		LogWD.writeMsg(this, 8, "temp-----" + temp2);
		targetFilePath = UtilTools.getUTF8CodeInfoFromURL(temp2);
		LogWD.writeMsg(this, 8, "targetFilePath-----" + targetFilePath);

		return getData2TaskId(taskId, cookie, objectID, sourcefilePath, targetFilePath, sort, order, start, count,
				sortCriteria, startingIndex, requestedCount, filename, range, optType, time, filesize, isFolder, incre);
	}

	private String getData2TaskId(String taskId, String cookie, String objectID, String sourcefilePath,
			String targetFilePath, String sort, String order, String start, String count, String sortCriteria,
			String startingIndex, String requestedCount, String filename, String range, String optType, String time,
			String filesize, String isfolder, String incre) {
		// Stays empty for an unknown task id, and for GetBrower when objectID, set only from a
		// line starting with '&', is not "1" to "4".
		String data = "";

		if (taskId.equals("pwdchk")) {
			data = GetData2TaskInstence.getInstance().getPwdchk(cookie);
		} else if (taskId.equals("cpu")) {
			data = GetData2TaskInstence.getInstance().getCpu(cookie);
		} else if (taskId.equals("dirlist")) {
			data = GetData2TaskInstence.getInstance().getDirlistData(cookie);
		} else if (taskId.equals("GetBrower")) {
			if (objectID.equals("1")) {
				data = GetData2TaskInstence.getInstance().getDlnaAudioData(cookie, sortCriteria, startingIndex,
						requestedCount);
			} else if (objectID.equals("2")) {
				data = GetData2TaskInstence.getInstance().getDlnaVideoData(cookie, sortCriteria, startingIndex,
						requestedCount);
			} else if (objectID.equals("3")) {
				data = GetData2TaskInstence.getInstance().getDlnaPicData(cookie, sortCriteria, startingIndex,
						requestedCount);
			} else if (objectID.equals("4")) {
				data = GetData2TaskInstence.getInstance().getDlnaDocData(cookie, sortCriteria, startingIndex,
						requestedCount);
			}
		} else if (taskId.equals("dirfreesize")) {
			data = GetData2TaskInstence.getInstance().getDirfreesData(cookie, sourcefilePath);
		} else if (taskId.equals("transinfo")) {
			data = GetData2TaskInstence.getInstance().getTransinfoData(cookie, sourcefilePath, targetFilePath);
		} else if (taskId.equals("delete")) {
			data = GetData2TaskInstence.getInstance().getDeleteData(cookie, sourcefilePath);
		} else if (taskId.equals("copy")) {
			data = GetData2TaskInstence.getInstance().getCopyData(cookie, sourcefilePath, targetFilePath, range);
		} else if (taskId.equals("propfind")) {
			data = GetData2TaskInstence.getInstance().getPropfindData(cookie, sourcefilePath, sort, order, start,
					count);
		} else if (taskId.equals("move")) {
			data = GetData2TaskInstence.getInstance().getMoveData(cookie, sourcefilePath, targetFilePath);
		} else if (taskId.equals("mkcol")) {
			data = GetData2TaskInstence.getInstance().getMkcolData(cookie, sourcefilePath);
		} else if (taskId.equals("canceltrans")) {
			data = GetData2TaskInstence.getInstance().getCancelData(cookie, sourcefilePath, targetFilePath);
		} else if (taskId.equals("upfinfo")) {
			data = GetData2TaskInstence.getInstance().getUpfinfoData(cookie, sourcefilePath);
		} else if (taskId.equals("GET")) {
			// GET and upload are not resolved here; fields are joined as key=value pairs separated
			// by ";%;" for the caller to act on.
			data = "get: path%=" + sourcefilePath + ";%;" + "range=" + range + ";%;" + "cookie=" + cookie;
		} else if (taskId.equals("upload")) {
			// Appends three zeros to a given time, so "123" becomes "123000"; a missing time is
			// "0" and a missing opt is "newfile".
			data = "post: path%=" + sourcefilePath + "/" + filename + ";%;" + "time=" + ("".equals(time) ? "0" : time + "000") + ";%;" + "optType="
					+ ("".equals(optType) ? "newfile" : optType) + ";%;" + "cookie=" + cookie;
		} else if (taskId.equals("head")) {
			data = GetData2TaskInstence.getInstance().getHead(sourcefilePath);
		} else if (taskId.equals("test_file")) {
			data = GetData2TaskInstence.getInstance().getFileExist(cookie, sourcefilePath, filesize, isfolder, incre);
		}

		return data;
	}

	private void cleanInfo() {
	}
}
