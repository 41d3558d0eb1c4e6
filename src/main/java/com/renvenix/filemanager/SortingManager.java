/*
 * Orders lists of FileInfo by modify time, size, name or extension, in either direction. The
 * static doSortFile sorts the caller's list in place with Collections.sort, using a comparator
 * that branches on a FileListSortType code. The sortAllFileListwith* methods instead pass a code
 * to quickSortdataSour and return its result. quickSortdataSour builds one key string per file and
 * returns null, so those methods return null and leave their input unchanged.
 */
package com.renvenix.filemanager;

import com.renvenix.bean.FileInfo;
import com.renvenix.utils.Constants.FileListSortType;
import com.renvenix.utils.UtilTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SortingManager {

	public SortingManager(){
		
	}
	
	/**
	 * @todo 按时间的由大是到小排序，即 最近的文件排前面
	 * @param dataSource
	 * @return
	 */
	public List<FileInfo> sortAllFileListwithTimeAscending(ArrayList<FileInfo> dataSource){
		// Each sortAllFileListwith* method only picks the sort code; all of them share
		// quickSortdataSour's result.
		List<FileInfo> resultList = quickSortdataSour(dataSource, FileListSortType.FileListSortTypeWithTimeAscending.getSortType());
		return resultList;
	}
	
	/**
	 * @todo 按时间的由小到大排序，即 最近的文件排后面
	 * @param dataSource
	 * @return
	 */
	public List<FileInfo> sortAllFileListwithTimeDescending(ArrayList<FileInfo> dataSource){
		List<FileInfo> resultList = quickSortdataSour(dataSource, FileListSortType.FileListSortTypeWithTimeDescending.getSortType());
		return resultList;
	}
	
	/**
	 * @todo 按文件大小由大到小排序
	 * @param dataSource
	 * @return
	 */
	public List<FileInfo> sortAllFileListwithSizeAscending(ArrayList<FileInfo> dataSource){
		List<FileInfo> resultList = quickSortdataSour(dataSource, FileListSortType.FileListSortTypeWithSizeAscending.getSortType());
		return resultList;
	}
	
	/**
	 * @todo 按文件大小由小到大排序
	 * @param dataSource
	 * @return
	 */
	public List<FileInfo> sortAllFileListwithSizeDescending(ArrayList<FileInfo> dataSource){
		List<FileInfo> resultList = quickSortdataSour(dataSource, FileListSortType.FileListSortTypeWithSizeDescending.getSortType());
		return resultList;
	}
	
	/**
	 * @todo 按文件类型由后缀小到大排序
	 * @param dataSource
	 * @return
	 */
	public List<FileInfo> sortAllFileListwithTypeAscending(ArrayList<FileInfo> dataSource){
		List<FileInfo> resultList = quickSortdataSour(dataSource, FileListSortType.FileListSortTypeWithTypeAscending.getSortType());
		return resultList;
	}
	
	/**
	 * @todo 按文件类型由后缀大到小排序
	 * @param dataSource
	 * @return
	 */
	public List<FileInfo> sortAllFileListwithTypeDescending(ArrayList<FileInfo> dataSource){
		List<FileInfo> resultList = quickSortdataSour(dataSource, FileListSortType.FileListSortTypeWithTypeDescending.getSortType());
		return resultList;
	}
	
	/**
	 * @todo 按照名称升序排列即 a => z 
	 * @param dataSource
	 * @return
	 * */
	public List<FileInfo> sortAllFileListwithNameAscending(ArrayList<FileInfo> dataSource){
		List<FileInfo> resultList = quickSortdataSour(dataSource, FileListSortType.FileListSortTypeWithNameAscending.getSortType());
		return resultList;
	}
	
	/**
	 * @todo 按照名称降序排列即 z =〉 a
	 * @param dataSource
	 * @return
	 */
	public List<FileInfo> sortAllFileListwithNameDescending(ArrayList<FileInfo> dataSource){
		List<FileInfo> resultList = quickSortdataSour(dataSource, FileListSortType.FileListSortTypeWithNameDescending.getSortType());
		return resultList;
	}
	
	/**
	 * @todo 收集每个文件的排序值，目前返回 null
	 * @param dataSource
	 * @param sortType
	 * @return
	 */
	private List quickSortdataSour(ArrayList<FileInfo> dataSource,int sortType){
	
		// Keys are kept as strings, one per file in input order; for example, a size of 1024
		// becomes "1024".
		ArrayList<String> sortList = new ArrayList<String>();
		
		for(int i = 0;i < dataSource.size();i++){
			FileInfo fileInfo = dataSource.get(i);
			String 	 sortSourValue = "";
			
			// A sortType matching none of the eight codes leaves the key as "".
			if(sortType == FileListSortType.FileListSortTypeWithTimeAscending.getSortType() ||
			  sortType == FileListSortType.FileListSortTypeWithTimeDescending.getSortType()	){
				
				sortSourValue = Long.toString(fileInfo.getFileMotifyTime());
				
			}else if(sortType == FileListSortType.FileListSortTypeWithSizeAscending.getSortType()	||
					 sortType == FileListSortType.FileListSortTypeWithSizeDescending.getSortType()	){
				
				sortSourValue = Long.toString(fileInfo.getFileSize());
				
			}else if(sortType == FileListSortType.FileListSortTypeWithNameAscending.getSortType() ||
					 sortType == FileListSortType.FileListSortTypeWithNameDescending.getSortType()	){
				
				sortSourValue = fileInfo.getFileName();
				
			}else if(sortType == FileListSortType.FileListSortTypeWithTypeAscending.getSortType() ||
					 sortType == FileListSortType.FileListSortTypeWithTypeDescending.getSortType()	){
				
				// The regex "\\." splits on literal dots: "song.final.mp3" yields "MP3", while a
				// name with no dot yields the whole name in upper case.
				String []names = fileInfo.getFileName().split("\\.");
				sortSourValue = names[names.length - 1].toUpperCase();
				
			}
			sortList.add(sortSourValue);
		}
		
		for(int i = 0;i < sortList.size();i++){
			
		}
		
		// Every path ends here, so callers always receive null.
		return null;
	}
	
	/**
	 * @todo 按 sortType 对文件列表排序
	 * @param fileList
	 * @param sortType
	 */
	public static void doSortFile(List<FileInfo> fileList, final int sortType) { 
		// Sorts fileList itself, so it must be mutable. Collections.sort is stable, so entries
		// that compare equal keep their input order. For an unknown sortType every comparison
		// returns 0 and the order is unchanged.
		Collections.sort(fileList, new Comparator<FileInfo>() { 

		@Override
		public int compare(FileInfo lhs,FileInfo rhs) {
			
			int flag = 0;
			// 时间排序
			if (sortType == FileListSortType.FileListSortTypeWithTimeAscending.getSortType()/** 时间升序*/){ // 升序
				// Returning 1 when lhs is older puts newer files first: times 100 and 200 end up
				// as 200, 100.
				if(lhs.getFileMotifyTime()<rhs.getFileMotifyTime()){
					flag = 1;
				}else if(lhs.getFileMotifyTime() == rhs.getFileMotifyTime()){
					flag = 0;
				}else
					flag = -1;
			}
			// 时间降序
			else if (sortType ==  FileListSortType.FileListSortTypeWithTimeDescending.getSortType()/**时间降序*/){
				// Returns 1 when lhs is newer, so older files come first: 100, 200.
				if(rhs.getFileMotifyTime()<lhs.getFileMotifyTime()){
					flag = 1;
				} else if(rhs.getFileMotifyTime() == lhs.getFileMotifyTime()){
					flag = 0;
				}  else {
					flag = -1;
				}
			}
			// size升序
			else if (sortType == FileListSortType.FileListSortTypeWithSizeAscending.getSortType() /**大小排序*/){
				
				// Returns 1 when lhs is smaller, so larger files come first: sizes 5000 and 1000
				// end up as 5000, 1000.
				if(lhs.getFileSize() < rhs.getFileSize()){
					flag = 1;
				}else if(lhs.getFileSize() == rhs.getFileSize()){
					flag = 0;
				}else
					flag = -1;
				
			// size降序
			}else if (sortType == FileListSortType.FileListSortTypeWithSizeDescending.getSortType()/**大小降序*/){
				// Returns 1 when lhs is larger, so smaller files come first.
				if(rhs.getFileSize() < lhs.getFileSize()){
					flag = 1;
				} else if(rhs.getFileSize() == lhs.getFileSize()){
					flag = 0;
				} else
					flag = -1;
			}
			// 名称升序
			else if (sortType == FileListSortType.FileListSortTypeWithNameAscending.getSortType()/**名称升序*/){
				// Names are lower-cased with the default locale, then passed through
				// UtilTools.getURLCodeInfoFromUTF8. The comparison uses those converted strings,
				// not the raw names.
				String o1 =  lhs.getFileName().toLowerCase(Locale.getDefault());
				String o2 =  rhs.getFileName().toLowerCase(Locale.getDefault());
				o1 = UtilTools.getURLCodeInfoFromUTF8(o1);
				o2 = UtilTools.getURLCodeInfoFromUTF8(o2);
				
				flag = o1.compareTo(o2);
				// 名称降序
			} else if (sortType == FileListSortType.FileListSortTypeWithNameDescending.getSortType()/**名称降序*/){
				String o1 =  lhs.getFileName().toLowerCase(Locale.getDefault());
				String o2 =  rhs.getFileName().toLowerCase(Locale.getDefault());
				o1 = UtilTools.getURLCodeInfoFromUTF8(o1);
				o2 = UtilTools.getURLCodeInfoFromUTF8(o2);
 				
				flag  = o1.compareTo(o2);
				// Negation cannot overflow, because String.compareTo returns a char or length
				// difference, never Integer.MIN_VALUE.
				flag = 0 - flag;
				
			} else if (sortType == FileListSortType.FileListSortTypeWithTypeAscending.getSortType()/**类型升序*/){
				String o1 =  lhs.getFileName().toLowerCase(Locale.getDefault());
				String o2 =  rhs.getFileName().toLowerCase(Locale.getDefault());
				o1 = UtilTools.getURLCodeInfoFromUTF8(o1);
				o2 = UtilTools.getURLCodeInfoFromUTF8(o2);
 				
				// lastIndexOf returns -1 when there is no dot, so index 0 makes the whole name the
				// key. For "a.mp3", index 2 gives "mp3".
				int index1 = o1.lastIndexOf(".") + 1;
				String sub1 = o1.substring(index1).toLowerCase();
				
				int index2 = o2.lastIndexOf(".") + 1;
				String sub2 = o2.substring(index2).toLowerCase();
				// Files with the same extension compare equal, so the stable sort keeps them in
				// their input order.
				flag = sub1.compareTo(sub2);
				
			} else if (sortType == FileListSortType.FileListSortTypeWithTypeDescending.getSortType()/**类型降序*/){
				String o1 =  lhs.getFileName().toLowerCase(Locale.getDefault());
				String o2 =  rhs.getFileName().toLowerCase(Locale.getDefault());
				o1 = UtilTools.getURLCodeInfoFromUTF8(o1);
				o2 = UtilTools.getURLCodeInfoFromUTF8(o2);
 				
				int index1 = o1.lastIndexOf(".") + 1;
				String sub1 = o1.substring(index1).toLowerCase();
				
				int index2 = o2.lastIndexOf(".") + 1;
				String sub2 = o2.substring(index2).toLowerCase();
				flag = sub1.compareTo(sub2);
				// Reverses the extension order, so "txt" files come before "mp3" files.
				flag = 0 - flag;
			}  
				// Any sortType not handled above falls through with flag still 0.
				return flag; 
			}
		}); 
	}
}
