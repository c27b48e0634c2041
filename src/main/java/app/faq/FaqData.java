/*
 * Wraps a Faq for the adapter. Questions and answers are read by position from the FAQ's item
 * list, each item cast to FaqQuestion, and positions map one-to-one to group ids. Each question
 * has exactly one child.
 */
package app.faq;

import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.domain.FaqQuestion;

public class FaqData {
  public Faq faq;

  public FaqData(Faq faq) {
    this.faq = faq;
  }

  public int getGroupPosition(int groupPosition) {
    return groupPosition;
  }

  public int getGroupCount() {
    return 1;
  }

  public int getQuestionCount() {
    return faq.getItems().size();
  }

  public String getQuestion(int position) {
    FaqQuestion item = (FaqQuestion) faq.getItems().get(position);
    return item.question;
  }

  public String getAnswer(int position) {
    FaqQuestion item = (FaqQuestion) faq.getItems().get(position);
    return item.answer;
  }

  public int getChildCount() {
    return 0;
  }
}
