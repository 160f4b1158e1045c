/*
 * The gender and birthday step of registration, shown by RegisterGenderAndBirthdayFragment. Two
 * buttons choose the gender and the wheel date picker the birthday (at first the stored one, or the
 * date 20 years ago); the next button, enabled once both are chosen, stores them in
 * RegisterPreferences ("1" male, "0" female; yyyy-MM-dd), which RegisterAvatarFragment sends with
 * the rest of the registration, and then calls onNext.
 */
package com.galrania.wetouch.activity.register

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galrania.wetouch.R
import com.galrania.wetouch.manager.RegisterPreferences
import com.galrania.wetouch.ui.datepicker.compose.datepicker.WheelDatePicker
import date.CalendarDate
import java.util.Calendar
import java.util.Locale

@Composable
fun RegisterGenderAndBirthdayScreen(onNext: () -> Unit) {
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
        WheelDatePicker(startDate = remember { birthdayOrDefault(birthday) }, onDateChanged = { day, month, year, _ ->
            birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
        })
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

/** The date that yyyy-MM-dd names, or the date 20 years ago when there is none. */
private fun birthdayOrDefault(current: String): CalendarDate {
    val parts = current.split("-").mapNotNull { it.toIntOrNull() }
    if (parts.size == 3) {
        return CalendarDate(parts[0], parts[1] - 1, parts[2])
    }
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.YEAR, -20)
    return CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
}
