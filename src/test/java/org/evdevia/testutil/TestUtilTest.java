/*
 * Checks TestUtil: a port from generatePort can be bound by a ServerSocket, and assertEqualsDiff
 * passes on equal values, including two nulls, but otherwise throws AssertionFailedError carrying
 * both values and a diff message.
 */
package org.evdevia.testutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.opentest4j.AssertionFailedError;

class TestUtilTest {
    @Test
    void generatedPortCanBeBound() throws Exception {
        final int port = TestUtil.generatePort();
        // Binding throws if the port is taken, which fails the test.
        try (ServerSocket s = new ServerSocket(port)) {
            assertEquals(port, s.getLocalPort());
        }
    }

    @Test
    void equalValuesPass() {
        TestUtil.assertEqualsDiff("kitten", "kitten");
        TestUtil.assertEqualsDiff(null, null);
    }

    @Test
    void unequalValuesThrowTheDiff() {
        final AssertionFailedError e = assertThrows(AssertionFailedError.class,
                () -> TestUtil.assertEqualsDiff("kitten", "sitting"));
        // Removed text is shown as [-…-] and added text as {+…+}: k becomes s, e becomes i, and g
        // is appended.
        assertEquals("Diff between expected and actual: [-k-]{+s+}itt[-e-]{+i+}n{+g+}", e.getMessage());
        assertEquals("kitten", e.getExpected().getValue());
        assertEquals("sitting", e.getActual().getValue());
    }

    @Test
    void nullAgainstValueThrows() {
        final AssertionFailedError e = assertThrows(AssertionFailedError.class,
                () -> TestUtil.assertEqualsDiff(null, "x"));
        // A null expected value is rendered as the text null.
        assertEquals("Diff between expected and actual: [-null-]{+x+}", e.getMessage());
        assertNull(e.getExpected().getValue());
    }
}
