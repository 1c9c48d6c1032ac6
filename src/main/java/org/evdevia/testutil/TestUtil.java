/*
 * Test helpers: one finds a currently free local TCP port, the other asserts equality and, on
 * mismatch, fails with a character-level diff of the two values' string forms, with deletions and
 * insertions marked inline.
 */
package org.evdevia.testutil;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Objects;

import org.apache.commons.text.diff.CommandVisitor;
import org.apache.commons.text.diff.EditScript;
import org.apache.commons.text.diff.StringsComparator;
import org.opentest4j.AssertionFailedError;

public final class TestUtil {
    /**
     * Throwing here stops instantiation even through reflection.
     */
    private TestUtil() {
        throw new RuntimeException("unreachable");
    }

    public static final int generatePort() {
        // Port 0 makes the system pick a free port; the socket is closed before returning, so the
        // port is only likely, not guaranteed, to still be free when used.
        try (ServerSocket s = new ServerSocket(0)) {
            s.setReuseAddress(true);
            return s.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Renders the script as text, with deleted runs as [-...-] and inserted runs as {+...+}.
    private static final String formatScript(EditScript<Character> script) {
        final StringBuilder b = new StringBuilder();
        // Buffers runs of consecutive deletes and inserts, and writes each run before the next
        // kept character, deletions first.
        class Visitor implements CommandVisitor<Character> {
            private final StringBuilder pendingInsertions = new StringBuilder();
            private final StringBuilder pendingDeletions = new StringBuilder();

            @Override
            public void visitDeleteCommand(Character c) {
                pendingDeletions.append(c.charValue());
            }

            @Override
            public void visitInsertCommand(Character c) {
                pendingInsertions.append(c.charValue());
            }

            public void flushChanges() {
                if (!pendingDeletions.isEmpty()) {
                    b.append("[-");
                    b.append(pendingDeletions);
                    b.append("-]");
                    pendingDeletions.setLength(0);
                }
                if (!pendingInsertions.isEmpty()) {
                    b.append("{+");
                    b.append(pendingInsertions);
                    b.append("+}");
                    pendingInsertions.setLength(0);
                }
            }

            @Override
            public void visitKeepCommand(Character c) {
                // For expected "cat" and actual "cut", this gives "c[-a-]{+u+}t".
                flushChanges();
                b.append(c.charValue());
            }
        }
        Visitor v = new Visitor();
        script.visit(v);
        // Flushes changes at the end of the script that no kept character followed.
        v.flushChanges();
        return b.toString();
    }

    public static final void assertEqualsDiff(Object expected, Object actual) {
        if (Objects.equals(expected, actual)) {
            return;
        }
        // Objects.toString renders null as "null", so a null still yields a diff; unequal objects
        // with identical strings yield an empty diff.
        EditScript<Character> script = new StringsComparator(Objects.toString(expected), Objects.toString(actual)).getScript();
        String diff = formatScript(script);
        throw new AssertionFailedError("Diff between expected and actual: " + diff, expected, actual);
    }
}
