/*
 * Shows the four pocket-money jars from PiggyJarRepository: the total, the ratio split as a bar,
 * one card per JarKind with its balance and progress toward its goal, and the ledger newest first.
 * The snapshot is collected while the screen is started and every emission redraws it all. Writes
 * go through the repository: a deposit split by the ratios, a withdrawal or a new goal from a jar
 * card, and new ratios; a refused write shows the repository's message as a toast.
 */
package com.gallevia.babyschedule.ui.tools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.gallevia.babyschedule.R
import com.gallevia.babyschedule.data.model.JarKind
import com.gallevia.babyschedule.data.model.JarLedgerItem
import com.gallevia.babyschedule.data.model.PiggyJarSnapshot
import com.gallevia.babyschedule.data.repository.PiggyJarRepository
import com.gallevia.babyschedule.ui.widget.FieldInputView
import com.gallevia.babyschedule.util.DateUtils
import com.gallevia.babyschedule.util.SystemBars
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import kotlinx.coroutines.launch

class PiggyJarActivity : AppCompatActivity() {

    /**
     * These four containers are emptied and refilled on each render.
     */
    private lateinit var totalSummary: TextView
    private lateinit var ratioBar: LinearLayout
    private lateinit var jarsContainer: LinearLayout
    private lateinit var ledgerList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_piggy_jar)
        // The root takes the bottom and side insets, while the top bar handles its own insets.
        SystemBars.applySystemBarInsets(findViewById(R.id.root_piggy_jar), top = false, bottom = true, horizontal = true)
        SystemBars.applySystemBarInsets(findViewById(R.id.top_bar))

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        totalSummary = findViewById(R.id.tv_jar_total_summary)
        ratioBar = findViewById(R.id.ll_ratio_bar)
        jarsContainer = findViewById(R.id.ll_jars_container)
        ledgerList = findViewById(R.id.ll_jar_ledger)
        findViewById<View>(R.id.btn_deposit_split).setOnClickListener { showDepositDialog() }
        findViewById<View>(R.id.btn_edit_ratios).setOnClickListener { showRatiosDialog() }

        // repeatOnLifecycle cancels the block when the screen stops and runs it again on start.
        // Each start therefore calls ensureLoaded again before collecting, and redraws from the
        // latest snapshot.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                PiggyJarRepository.ensureLoaded()
                PiggyJarRepository.snapshot.collect { render(it) }
            }
        }
    }

    private fun render(s: PiggyJarSnapshot) {
        // Adds up the balances of all jar kinds in cents, counting a kind with no stored balance
        // as 0. For example, 1250 + 3000 + 0 + 500 gives ¥47.50.
        val total = JarKind.values().sumOf { s.balancesCents[it.name] ?: 0 }
        totalSummary.text = "四罐合计 ${yuan(total)}"
        // Clearing first makes each render replace the bar and cards rather than append to them.
        ratioBar.removeAllViews()
        jarsContainer.removeAllViews()
        JarKind.values().forEach { kind ->
            val ratio = s.ratios[kind.name] ?: kind.defaultRatio
            // Each part's width follows its ratio; a ratio of 0 leaves no visible part.
            ratioBar.addView(TextView(this).apply {
                text = "$ratio%"
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.white))
                setBackgroundColor(ContextCompat.getColor(context, jarColor(kind)))
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, ratio.toFloat()))
            jarsContainer.addView(jarCard(kind, ratio, s))
        }
        ledgerList.removeAllViews()
        // Shows a placeholder row only when the ledger is empty.
        if (s.ledger.isEmpty()) ledgerList.addView(rowText("暂无收支记录", R.color.text_secondary))
        // The repository keeps the ledger newest first.
        s.ledger.forEach { ledgerList.addView(ledgerRow(it)) }
    }

    private fun jarCard(kind: JarKind, ratio: Int, s: PiggyJarSnapshot): View {
        val balance = s.balancesCents[kind.name] ?: 0
        // A jar with no stored goal uses 20000 cents, shown as ¥200.00.
        val goal = s.goalsCents[kind.name] ?: 20000
        val pad = resources.getDimensionPixelSize(R.dimen.spacing_md)
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_card)
            setPadding(pad, pad, pad, pad)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = resources.getDimensionPixelSize(R.dimen.spacing_sm) }
            addView(rowText("${kind.label} · 分账 $ratio%", jarColor(kind)))
            // The percentage is computed in Long, so the multiplication by 100 cannot overflow
            // Int. It truncates and may pass 100: 5000/20000 gives 25%, and 30000/20000 gives
            // 150%.
            addView(rowText("余额 ${yuan(balance)} / 目标 ${yuan(goal)}（${balance * 100L / goal}%）", R.color.text_primary))
            addView(ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = goal
                // Progress is capped at the goal, so the bar stays full while the text can show
                // more than 100%.
                progress = balance.coerceAtMost(goal)
            })
            addView(LinearLayout(context).apply {
                gravity = Gravity.END
                addView(actionText("取出", R.drawable.bg_chip_normal, R.color.text_primary) { showWithdrawDialog(kind) })
                // The goal is passed in cents and converted to yuan for the dialog.
                addView(actionText("改目标", R.drawable.bg_button_primary, R.color.white) { showGoalDialog(kind, goal) })
            })
        }
    }

    /**
     * Deposits show "+" in the success colour, and withdrawals show "-" in the error colour.
     */
    private fun ledgerRow(item: JarLedgerItem): TextView {
        val sign = if (item.isDeposit) "+" else "-"
        return rowText(
            "${item.kindName} $sign${yuan(item.amountCents)} · ${item.note} · ${DateUtils.dateTimeText(item.timestamp)}",
            if (item.isDeposit) R.color.success else R.color.error
        )
    }

    private fun rowText(value: String, colorRes: Int) = TextView(this).apply {
        text = value
        setTextAppearance(R.style.TextAppearance_BabySchedule_Body)
        setTextColor(ContextCompat.getColor(context, colorRes))
        setPadding(0, resources.getDimensionPixelSize(R.dimen.spacing_xs), 0, 0)
    }

    /**
     * A clickable text chip with its own background and colour, spaced from the chip before it by
     * a start margin.
     */
    private fun actionText(value: String, bgRes: Int, colorRes: Int, onClick: () -> Unit) = TextView(this).apply {
        val pad = resources.getDimensionPixelSize(R.dimen.spacing_md)
        text = value
        setTextAppearance(R.style.TextAppearance_BabySchedule_Label)
        setTextColor(ContextCompat.getColor(context, colorRes))
        setBackgroundResource(bgRes)
        setPadding(pad, pad / 2, pad, pad / 2)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { marginStart = resources.getDimensionPixelSize(R.dimen.spacing_sm) }
        setOnClickListener { onClick() }
    }

    private fun showDepositDialog() {
        val amountField = moneyField("存入金额（元）", "")
        val noteField = FieldInputView(this).apply { setFieldLabel("备注（如：春节压岁钱）") }
        MaterialAlertDialogBuilder(this)
            .setTitle("存入并按比例分账")
            .setView(dialogContainer(amountField, noteField))
            .setPositiveButton(R.string.common_save) { _, _ ->
                val amount = amountField.getFieldValue().toFloatOrNull() ?: return@setPositiveButton
                save { PiggyJarRepository.depositAndSplit(amount, noteField.getFieldValue()) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun showWithdrawDialog(kind: JarKind) {
        val amountField = moneyField("取出金额（元）", "")
        val noteField = FieldInputView(this).apply { setFieldLabel("用途（如：买绘本）") }
        MaterialAlertDialogBuilder(this)
            .setTitle("从「${kind.label}」取出")
            .setView(dialogContainer(amountField, noteField))
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                val amount = amountField.getFieldValue().toFloatOrNull() ?: return@setPositiveButton
                save { PiggyJarRepository.withdrawFromJar(kind, amount, noteField.getFieldValue()) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun showGoalDialog(kind: JarKind, goalCents: Int) {
        // Prefilled in whole yuan; integer division drops the cents, so 20050 cents shows "200".
        val goalField = moneyField("目标金额（元）", (goalCents / 100).toString())
        MaterialAlertDialogBuilder(this)
            .setTitle("「${kind.label}」存钱目标")
            .setView(dialogContainer(goalField))
            .setPositiveButton(R.string.common_save) { _, _ ->
                val goal = goalField.getFieldValue().toFloatOrNull() ?: return@setPositiveButton
                save { PiggyJarRepository.updateGoal(kind, goal) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * One field per jar, prefilled with its ratio; a field that is not a whole number keeps the
     * jar's current ratio.
     */
    private fun showRatiosDialog() {
        // The ratios are read once, when the dialog opens. They prefill the fields and are the
        // fallback for any field that is not a whole number.
        val ratios = PiggyJarRepository.snapshot.value.ratios
        val fields = JarKind.values().associateWith { kind ->
            FieldInputView(this).apply {
                setFieldLabel("${kind.label}（%）")
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                setFieldValue((ratios[kind.name] ?: kind.defaultRatio).toString())
            }
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("调整分账比例")
            .setView(dialogContainer(*fields.values.toTypedArray()))
            .setPositiveButton(R.string.common_save) { _, _ ->
                val next = fields.entries.associate { (kind, field) ->
                    kind.name to (field.getFieldValue().toIntOrNull() ?: ratios[kind.name] ?: kind.defaultRatio)
                }
                save { PiggyJarRepository.updateRatios(next) }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun moneyField(label: String, value: String) = FieldInputView(this).apply {
        setFieldLabel(label)
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        setFieldValue(value)
    }

    private fun dialogContainer(vararg fields: View) = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        val pad = resources.getDimensionPixelSize(R.dimen.spacing_lg)
        setPadding(pad, pad / 2, pad, 0)
        fields.forEach { addView(it) }
    }

    /**
     * Runs a repository write in the screen's scope. Only a failure is shown, as a toast with the
     * exception's message; a success shows up through the snapshot collection, which redraws the
     * screen.
     */
    private fun save(block: suspend () -> Result<*>) {
        lifecycleScope.launch {
            block().onFailure { Toast.makeText(this@PiggyJarActivity, it.message, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * The when covers every JarKind, so a new kind needs its own colour branch here.
     */
    private fun jarColor(kind: JarKind) = when (kind) {
        JarKind.SPEND -> R.color.warning
        JarKind.SAVE -> R.color.brand_primary
        JarKind.GIVE -> R.color.error
        JarKind.LEARN -> R.color.text_secondary
    }

    /**
     * Cents become yuan with two decimals, for example 1250 gives "¥12.50". The US locale keeps a
     * dot as the decimal separator.
     */
    private fun yuan(cents: Int) = String.format(Locale.US, "¥%.2f", cents / 100.0)

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, PiggyJarActivity::class.java)
    }
}
