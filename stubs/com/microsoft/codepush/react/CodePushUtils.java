// Stand-in for react-native-code-push's CodePushUtils: only the member the project calls.
package com.microsoft.codepush.react;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CodePushUtils {
    /**
     * Returns the text untrimmed; CodePush's version rejoins lines and trims the result.
     */
    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
