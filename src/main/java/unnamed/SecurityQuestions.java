/*
 * JSON model holding an array of verification questions, each with id, text and active flag.
 */
package unnamed;

public final class SecurityQuestions implements JsonConvertible {
    public VerificationQuestion[] verificationQuestions;

    public static class VerificationQuestion implements JsonConvertible {
        public Long id;
        public String question;
        public Boolean active;
    }
}
