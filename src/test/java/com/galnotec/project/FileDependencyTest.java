package com.galnotec.project;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashSet;

import org.junit.Test;

/** Publishing collects its file dependencies in hash sets (DependencyCollector). */
public class FileDependencyTest {

	/** Two dependencies that equals takes for one, their names differing only in case, are one in a set. */
	@Test
	public void dependenciesEqualByNameAreOneInASet() {
		HashSet dependencies = new HashSet();
		dependencies.add(new FileDependency(new File("a", "Logo.png"), null));
		dependencies.add(new FileDependency(new File("b", "logo.png"), null));
		assertEquals(1, dependencies.size());
	}
}
