package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

/**
 * Result of a file operation; operation codes: -1 select all, 0 create, 1 rename, 2 delete,
 * 3 exists, 4 copy.
 */
public interface IFileListWebDavCommandDelegate {

	void operationSuccful(int operationTpye);

	/**
	 * failReason is set by the handle: the local one gives -1 for a failed change and -2 for a
	 * missing file.
	 */
	void operationError(int operationTpye, int failReason);
}
