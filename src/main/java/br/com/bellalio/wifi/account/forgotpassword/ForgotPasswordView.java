package br.com.bellalio.wifi.account.forgotpassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.account.base.BaseAccountView;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.Answer;
import br.com.bellalio.wifi.account.domain.model.AuthenticationEntity;

/**
 * The security question with its answer field, or the CPF field, and the send button.
 */
public class ForgotPasswordView extends BaseAccountView {

    public enum ListenerTypes {
        ACTION_BUTTON_CLICK
    }

    public TextView questionText;
    public EditText answerField;
    public EditText cpfField;
    public Button actionButton;
    public ProgressBar progressBar;

    public ForgotPasswordView(ForgotPasswordActivity activity, AuthenticationEntity authenticationEntity) {
        super(activity);
        setupToolbar(getRootView());
        boolean byCpf = authenticationEntity != null
                && AuthenticationEntity.RECOVER_PASSWORD_CPF.equals(authenticationEntity.getRecoverPassword());
        if (byCpf) {
            questionText.setText(R.string.fgt_pass_cpf_text);
            answerField.setVisibility(View.GONE);
            cpfField.setVisibility(View.VISIBLE);
        } else if (authenticationEntity != null && authenticationEntity.getSecretQuestion() != null) {
            questionText.setText(authenticationEntity.getSecretQuestion());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void bindViews(View view) {
        questionText = view.findViewById(R.id.forgot_password_question);
        answerField = view.findViewById(R.id.forgot_password_answer);
        cpfField = view.findViewById(R.id.forgot_password_cpf);
        actionButton = view.findViewById(R.id.forgot_password_action_button);
        progressBar = view.findViewById(R.id.forgot_password_progress_bar);
    }

    @Override
    public void initViews() {
        actionButton.setOnClickListener(v -> {
            hideKeyboard(activity);
            notifyListenersWithData(ListenerTypes.ACTION_BUTTON_CLICK,
                    new Answer(answerField.getText().toString(), cpfField.getText().toString()));
        });
    }

    public void showLoading() {
        actionButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        actionButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }
}
