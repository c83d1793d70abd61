package ru.velvevo.dr.tariff.ussd;

import unnamed.FederalNumberAnswerHandler;

/**
 * Recognises one kind of request answer and takes its value out of it.
 */
public abstract class AbstractAnswerHandler {

    public abstract boolean isAnswerFit(String request, String answer);

    public abstract String parseAnswer(String answer);

    /**
     * Answers to the number request. Each answer format has its own handler; the first one that
     * fits parses the answer.
     */
    public static class NumberAnswerHandler extends AbstractAnswerHandler {
        private final AbstractAnswerHandler[] handlers = {new FederalNumberAnswerHandler(this)};

        public boolean isAnswerFit(String request, String answer) {
            for (AbstractAnswerHandler handler : handlers) {
                if (handler.isAnswerFit(request, answer))
                    return true;
            }
            return false;
        }

        /**
         * Returns null when no handler fits the answer.
         */
        public String parseAnswer(String answer) {
            for (AbstractAnswerHandler handler : handlers) {
                if (handler.isAnswerFit(null, answer))
                    return handler.parseAnswer(answer);
            }
            return null;
        }
    }
}
