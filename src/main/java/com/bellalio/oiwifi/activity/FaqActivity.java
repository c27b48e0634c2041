package com.bellalio.oiwifi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import com.bellalio.oiwifi.R;
import com.bellalio.oiwifi.model.FaqBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.FaqExpandableListAdapter;
import unnamed.FaqHandler;
import unnamed.FaqLoaderThread;
import unnamed.FaqRequest;

/**
 * The older client's FAQ: loads R.raw.faqs off the UI thread (FaqLoaderThread) and shows the
 * questions as groups, each with its answer as the only child.
 */
public class FaqActivity extends BaseActivity {

    public static String logTag = FaqActivity.class.getSimpleName();

    public List<FaqBean> faqs;
    public FaqRequest faqHelper;
    public Handler dataHandler;
    public LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.faq);
        inflater = getLayoutInflater();
        dataHandler = new FaqHandler(this);
        new FaqLoaderThread(this).start();
    }

    public void populateAdapter() {
        List<Map<String, String>> questions = new ArrayList<>();
        List<List<Map<String, String>>> answers = new ArrayList<>();
        for (FaqBean faq : faqs) {
            Map<String, String> question = new HashMap<>();
            question.put("faq", faq.question);
            questions.add(question);
            Map<String, String> answer = new HashMap<>();
            answer.put("faq", faq.answer);
            answers.add(Collections.singletonList(answer));
        }
        String[] from = {"faq"};
        ((ExpandableListView) findViewById(R.id.faq_list)).setAdapter(new FaqExpandableListAdapter(this, this,
                questions, R.layout.faq_question, from, new int[] {R.id.faq_title},
                answers, R.layout.faq_answer, from, new int[] {R.id.faq_desc}));
    }
}
