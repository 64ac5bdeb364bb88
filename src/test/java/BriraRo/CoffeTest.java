package BriraRo;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CoffeTest {
    // The hidden names are blank in this tree, so sh cannot link; its error must carry the bootstrap's own failure
    @Test
    void shReportsTheBootstrapFailure() {
        BootstrapMethodError e = assertThrows(BootstrapMethodError.class, () -> Coffe.sh("Ifmmp, Xpsme!"));
        assertTrue(Arrays.stream(e.getCause().getStackTrace()).anyMatch(f -> f.getMethodName().equals("bootstrap")), e.getCause().toString());
    }
}
