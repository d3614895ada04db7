/*
 * An Ant filter reader that replaces tokens through Ant's ReplaceTokens, feeding it the configured
 * parameters plus every project property as a token. Reading, marking and closing are all
 * delegated to the wrapped ReplaceTokens, whose parameters are built on the first read. If the
 * project property cupid.extend_replace_token.disable is true, in any letter case, ReplaceTokens
 * gets null parameters instead.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.filters.BaseParamFilterReader;
import org.apache.tools.ant.filters.ChainableReader;
import org.apache.tools.ant.filters.ReplaceTokens;
import org.apache.tools.ant.types.Parameter;

	public class ExtendReplaceTokens extends BaseParamFilterReader implements
			ChainableReader {
		private ReplaceTokens rt;
	
		/**
		 * The no-argument form holds a ReplaceTokens with no input; Ant creates the filter this
		 * way and then reads through the reader that chain returns.
		 */
		public ExtendReplaceTokens() {
			rt = new ReplaceTokens();
		}
	
		public ExtendReplaceTokens(Reader in) {
			super(in);
			// The same reader goes to both the superclass and the ReplaceTokens, but all reads go
			// through rt.
			rt = new ReplaceTokens(in);
		}
	
		/**
		 * chain returns a new reader of this kind, so the chained reader is initialized lazily
		 * from the project properties too.
		 */
		@Override
		public Reader chain(Reader rdr) {
			ExtendReplaceTokens chained = new ExtendReplaceTokens(rdr);
			chained.setParameters(new Parameter[0]);
			return chained;
		}
	
		@Override
		public int read() throws IOException {
			// Parameters are built lazily on the first read because getProject() is only available
			// after the task is configured; the array and buffer reads come through here too.
			if (!getInitialized()) {
				initialize();
				setInitialized(true);
			}
			return rt.read();
		}
	
		@Override
		public boolean ready() throws IOException {
			return rt.ready();
		}
	
		@Override
		public boolean markSupported() {
			return rt.markSupported();
		}
	
		@Override
		public void mark(int readAheadLimit) throws IOException {
			rt.mark(readAheadLimit);
		}
	
		@Override
		public void reset() throws IOException {
			rt.reset();
		}
	
		@Override
		public void close() throws IOException {
			rt.close();
		}
	
		@Override
		public int read(CharBuffer target) throws IOException {
			return super.read(target);
		}
	
		@Override
		public int read(char[] cbuf) throws IOException {
			return read(cbuf, 0, cbuf.length);
		}
	
		private void initialize() {
			
			boolean disable = "true".equalsIgnoreCase(getProject().getProperty("cupid.extend_replace_token.disable"));
			if(!disable){
				Hashtable<String, String> props = getProject().getProperties();
				List<Parameter> params = new ArrayList<Parameter>();
				// getParameters must not be null here, which chain ensures by setting an empty
				// array. Configured parameters come first and project properties after them.
				params.addAll(Arrays.asList(getParameters()));
				// 将项目的全部属性作为替换标记
				for (Map.Entry<String, String> entry : props.entrySet()) {
					Parameter param = new Parameter();
					param.setType("token");
					param.setName(entry.getKey());
					param.setValue(entry.getValue());
					params.add(param);
				}
				rt.setParameters(params.toArray(new Parameter[params.size()]));
			}else{
				rt.setParameters(null);
			}
		}
	}
