/*
 * Recognises an answer carrying the subscriber's federal number by a fixed phrase and extracts the
 * number. isAnswerFit gates the answer, then parseAnswer takes the first run of eleven or more
 * digits.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.velvevo.dr.tariff.ussd.AbstractAnswerHandler;
import ru.velvevo.dr.tariff.ussd.AbstractAnswerHandler.NumberAnswerHandler;

public class FederalNumberAnswerHandler extends AbstractAnswerHandler
{
    final NumberAnswerHandler handler;
    
    public FederalNumberAnswerHandler(NumberAnswerHandler handler)
    {
        super();
        this.handler = handler;
    }

    public boolean isAnswerFit(String request, String answer)
    {
        // The request text is not consulted; only whether a non-null answer contains the phrase.
        if ((answer != null) && (answer.contains("Ваш федеральный номер")))
        {
            return true;
        }
        else 
        {
            return false;
        }
    }

    public String parseAnswer(String answer)
    {
        // parseAnswer keeps the last ten digits of that run and puts a plus sign in front, e.g.
        // 79161234567 gives +9161234567.
        Matcher matcher = Pattern.compile("([\\d]{11,})").matcher(answer);

        matcher.find();
        String phone = matcher.group(0);
        return new StringBuilder().append("+").append(
                phone.substring(phone.length() - 10, phone.length())).toString();
    }
}
