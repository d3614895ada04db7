package com.velvafen.tsoc.cupid.ant;

	/**
	 * 
	 * <pre>
	 * 
	 * <b>抽象加解密工具类</b>
	 * 
	 * <b>详细描述:</b>
	 * 	抽象加解密工具类
	 * </pre>
	 */
	public abstract class AbstractCipherUtil {
		/**
		 * 加密
		 * 
		 * @param bytes
		 *            要加密的字节数据
		 * @return 加密后的字节数据
		 */
		public abstract byte[] encrypt(byte[] bytes) throws Exception;
	
		/**
		 * 解密
		 * 
		 * @param bytes
		 *            要解密的字节数据
		 * @return 解密后的字节数据
		 */
		public abstract byte[] decrypt(byte[] bytes) throws Exception;
	}
