/*
 * Reads the login user ID from the HTTP session bound to the current request thread, and fails
 * when it is absent.
 */
package kr.co.mivolix.common.util;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Component
public class SessionUtils {

    /** HTTP 세션에 로그인 사용자 ID를 담는 속성 이름 */
    public static final String USER_ID = "userId";

    /**
     * Throws IllegalStateException when no user ID is stored, and also, via
     * currentRequestAttributes, when the thread has no bound request. Any stored object is
     * returned as text through toString.
     */
    public String getUserId() throws Exception {
        Object userId = RequestContextHolder.currentRequestAttributes().getAttribute(USER_ID, RequestAttributes.SCOPE_SESSION);
        if (userId == null) {
            throw new IllegalStateException("no user in session");
        }
        return userId.toString();
    }
}
