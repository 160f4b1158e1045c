/*
 * The gender and birthday step of registration, shown by RegisterGenderAndBirthdayFragment. Two
 * buttons choose the gender and a date dialog picks the birthday; the next button, enabled once
 * both are chosen, stores them in RegisterPreferences ("1" male, "0" female; yyyy-MM-dd), which
 * RegisterAvatarFragment sends with the rest of the registration, and then calls onNext.
 */
package com.galrania.wetouch.activity.register

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galrania.wetouch.R
import com.galrania.wetouch.manager.RegisterPreferences
import java.util.Calendar
import java.util.Locale

@Composable
fun RegisterGenderAndBirthdayScreen(onNext: () -> Unit) {
    val context = LocalContext.current
    var gender by remember { mutableStateOf(RegisterPreferences.getInstance().gender ?: "") }
    var birthday by remember { mutableStateOf(RegisterPreferences.getInstance().birthday ?: "") }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(stringResource(R.string.register_gender_title))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            GenderButton(stringResource(R.string.male), gender == "1") { gender = "1" }
            GenderButton(stringResource(R.string.female), gender == "0") { gender = "0" }
        }
        Text(stringResource(R.string.register_birthday_title))
        OutlinedButton(onClick = { pickBirthday(context, birthday) { birthday = it } }) {
            Text(if (birthday.isEmpty()) stringResource(R.string.register_birthday_hint) else birthday)
        }
        Button(
            onClick = {
                RegisterPreferences.getInstance().gender = gender
                RegisterPreferences.getInstance().birthday = birthday
                onNext()
            },
            enabled = gender.isNotEmpty() && birthday.isNotEmpty(),
            content = nextStepButtonContent
        )
    }
}

@Composable
private fun GenderButton(label: String, selected: Boolean, onClick: () -> Unit) {
    if (selected) {
        Button(onClick = onClick) { Text(label) }
    } else {
        OutlinedButton(onClick = onClick) { Text(label) }
    }
}

/**
 * Opens the platform date dialog on the current birthday, or on the date 20 years ago when there
 * is none, and hands the picked date back as yyyy-MM-dd.
 */
private fun pickBirthday(context: Context, current: String, onPicked: (String) -> Unit) {
    val calendar = Calendar.getInstance()
    val parts = current.split("-").mapNotNull { it.toIntOrNull() }
    if (parts.size == 3) {
        calendar.set(parts[0], parts[1] - 1, parts[2])
    } else {
        calendar.add(Calendar.YEAR, -20)
    }
    val dialog = DatePickerDialog(
        context,
        { _, year, month, day -> onPicked(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)) },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )
    dialog.datePicker.maxDate = System.currentTimeMillis()
    dialog.show()
}
