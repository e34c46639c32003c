package com.galnotec.sdk;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

import com.galnotec.project.ProjectTestSupport;

/**
 * The builder's constructor reads and rewrites descriptor files at hidden paths; it is
 * allocated without it and splice is called directly.
 */
public class DescriptorBuilderTest {

	/** The port text is inserted literally, a dollar sign included. */
	@Test
	public void spliceInsertsTextLiterally() throws Exception {
		Object builder = ProjectTestSupport.allocate(DescriptorBuilder.class);
		Method splice = DescriptorBuilder.class.getDeclaredMethod("splice", String.class, String.class, String.class, String.class, String.class);
		splice.setAccessible(true);
		assertEquals("<a>costs $5</a>", splice.invoke(builder, "<a><s>PORTS<e></a>", "costs $5", "<s>", "<e>", "PORTS"));
	}
}
