/*
 * Shows a question-list screen built with Jetpack Compose and backed by QuestionListViewModel.
 * When the screen enters composition it asks the view model to load, then re-renders from the view
 * model's observable state. The when block chooses one branch from that state: a spinner, an error
 * with a retry button, an empty message, or a lazy list of cards. The activity only hosts this UI
 * inside the app theme and a Surface; all loading state lives in the view model.
 */
package com.galrania.wetouch.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galrania.wetouch.activity.ui.theme.WtAndroidTheme

class NewComposeActivity: AbstractAppActivity() {

    companion object {

        /**
         * Builds an explicit intent for this activity and starts it from the caller's context;
         * fromPage is accepted but not read here.
         */
        fun openNewComposeActivity(fromPage: TrackingEvent.From, context: Context) {
            val intent = Intent(context, NewComposeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // Lets the Compose content draw behind the system bars, which is why the screen adds its
        // own padding.
        enableEdgeToEdge()
    }

    override fun initData() {

    }

    /**
     * The whole UI comes from setContent, so nothing else may set a content view after it; the
     * Surface paints the theme background behind every branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            WtAndroidTheme {
                Surface(color = MaterialTheme.colorScheme.background) {
                    ProvideContent()
                }
            }
        }
    }

    @Composable
    fun ProvideContent() {
        // viewModel() returns the instance scoped to this activity, so the same state object
        // survives recomposition and configuration changes.
        val viewModel: QuestionListViewModel = viewModel()
        QuestionListScreen(viewModel)
    }

    @Composable
    fun QuestionListScreen(viewModel: QuestionListViewModel) {
        // The outer column has a fixed 700dp height; each branch below is laid out inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(700.dp)
                .background(color = Color.Red)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Load the question list once when the screen enters the composition
            LaunchedEffect(Unit) {
                // Unit as the key means this runs on first composition only, not on every
                // recomposition; the retry button below calls the same method again.
                viewModel.loadQuestions()
            }
            when {
                viewModel.loading -> {
                    CircularProgressIndicator()
                }
                viewModel.errorMessage != null -> {
                    // errorMessage already carries its own prefix from the view model, and it is
                    // shown after a local label.
                    Text("發生錯誤: ${viewModel.errorMessage}", color = androidx.compose.ui.graphics.Color.Red)
                    // Retry starts a new load, which sets loading back to true so the spinner
                    // branch takes over on the next recomposition.
                    Button(onClick = { viewModel.loadQuestions() }) {
                        Text("重試")
                    }
                }
                viewModel.questionItems.isEmpty() -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = Color.Red),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("目前沒有問題。")
                        // This button has an empty click handler, so tapping it does nothing.
                        Button(
                            onClick = { },
                            modifier = Modifier.padding(top = 8.dp)
                        ) {
                            Text("重新整理")
                        }
                    }
                }
                else -> {
                    Column(
                        modifier = Modifier.fillMaxSize().background(color = Color.Gray)
                    ) {
                        // selectedIndex and reward come from the last successful response; reward
                        // is shown through its toString.
                        Text("問題列表 (已選問題索引: ${viewModel.selectedIndex})", modifier = Modifier.padding(8.dp))
                        Spacer(modifier = Modifier.height(8.dp))
                        // 顯示 reward 資訊
                        Text("獎勵: ${viewModel.reward.toString()}", modifier = Modifier.padding(8.dp))
                        // toList passes a list to the list composable rather than the state-held
                        // reference itself.
                        QuestionsList(viewModel.questionItems.toList())
                    }

                }
            }
        }
    }

    @Composable
    fun QuestionsList(questions: List<*>) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            itemsIndexed(questions) { index, question ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = androidx.compose.ui.graphics.Color.Green.copy(alpha = 0.1f)
                    )
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // The label is 1-based: the item at index 0 is shown as question 1, index
                        // 4 as question 5.
                        Text(
                            text = "問題 ${index + 1}",
                            color = androidx.compose.ui.graphics.Color.Blue
                        )
                        Text(
                            text = question.toString(),
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
            }
        }
    }

}
