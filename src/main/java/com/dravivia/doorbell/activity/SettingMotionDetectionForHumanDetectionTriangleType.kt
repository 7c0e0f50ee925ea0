/*
 * Lets the owner of a device choose one of three motion detection areas, and for two of them a
 * human check, then sends the choice to the device as the property "PIR". The value is an Int: 0
 * means off, 1 or 129 selects area A, 2 or 130 selects area B, and 3 or 131 selects area C, with
 * 130 and 131 being the human check variants of B and C. loadSettings reads the stored value into
 * savedMotionValue and pendingValue. Touches on the TriangleView, the main switch and the human
 * check controls change only pendingValue, while previousValue keeps the last nonzero choice so
 * turning the switch back on restores it. Save sends pendingValue through DeviceCommander, and
 * SetPropertyBroadcastReceiver, registered in onCreate and removed in onDestroy, commits it to
 * savedMotionValue and preferences when the reply carries err_no 0.
 */
package com.dravivia.doorbell.activity

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.doorbell.widget.TriangleView

import command.DeviceCommander

import app.base.BaseActivity
import app.base.Logger
import app.base.PrefsUtil
import app.base.ScreenUtils

import org.json.JSONException
import org.json.JSONObject

class SettingMotionDetectionForHumanDetectionTriangleType : BaseActivity() {
    /**
     * Lazily resolves to the activity itself; the inner receiver passes it as the Context for
     * PrefsUtil and ToastUtil.
     */
    val instance: SettingMotionDetectionForHumanDetectionTriangleType by lazy { this }
    /**
     * Read from the DEVICE_EXTRA parcelable in onCreate before anything uses it. Its sn keys the
     * stored preferences and addresses the device commands, and isOwner decides whether editing is
     * allowed.
     */
    lateinit var device: Device

    private lateinit var triangleView: TriangleView

    /**
     * Last value known to be stored. It is loaded from preferences in loadSettings and replaced
     * only when the device reply reports success; onSaveClicked compares against it so an
     * unchanged value is not sent.
     */
    var savedMotionValue: Int = 0

    /**
     * Value being edited and sent on save. It is 0 while the main switch is off, which also makes
     * onTriangleTouched ignore touches.
     */
    var pendingValue: Int = 0
        private set

    /**
     * Loaded from preferences with default 0; this screen never edits it and only copies it to
     * savedDuration.
     */
    private var duration: Int = 0
    /**
     * Written back to the DEVICE_PIR_DURATION_ key after a successful save, so that key keeps the
     * value read in loadSettings.
     */
    var savedDuration: Int = 0
        private set

    private var selectedMode = 2 // valor seleccionado por el usuario

    // Receiver para recibir mensajes
    private var receiver = SetPropertyBroadcastReceiver()

    // Estado de la UI
    private var screenWidth: Int = 0

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; initViews uses it to delay applyInitialMode.
     */
    private var handler =
        Handler { msg -> handleMessage(msg) }

    // Variable que almacena el valor anterior de pendingValue
    private var previousValue: Int = 0

    /**
     * Order matters here: device must be read before loadSettings, which keys preferences by
     * device.sn, and loadSettings must run before initViews, which draws from savedMotionValue.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Barra de estado clara
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // Obtener el tamano de la pantalla
        val screenSize = ScreenUtils.getScreenSize(this)
        // Index 0 of the returned size is taken as the width; layoutViews builds the square
        // content area and places the circles from it.
        screenWidth = screenSize[0] // Ancho de la pantalla

        // Carga layout
        setContentView(R.layout.layout_setting_activity_motion_detection_for_human_detection_triangle)

        // Carga parametros
        device = intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!
        loadSettings()

        initViews()

        // Seeds what the main switch restores when turned on. With a stored 0 it falls back to
        // device.motionValue, which may also be 0, and in that case onNotifySwitchChanged uses 2.
        if (savedMotionValue == 0) {
            previousValue = device.motionValue
        } else {
            previousValue = savedMotionValue
        }

        // Inicializa el switch principal
        val mainNotifySwitch = findViewById<Switch>(R.id.main_notify_switch)
        // initViews has already attached the switch listener, so if this changes the checked state
        // it runs onNotifySwitchChanged, which sets pendingValue from previousValue and animates
        // the selected line.
        mainNotifySwitch.isChecked = savedMotionValue != 0

        // Registra notificacion receiver
        this.registerNotificationReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerNotificationReceiver in onCreate, so the receiver is registered for
        // exactly the life of the activity.
        unregisterReceiver(receiver)
    }

    /**
     * Listens for DoorbellApplication.ACTION_SET_PROPERTY, the broadcast that
     * SetPropertyBroadcastReceiver treats as the reply to the setProperty call made on save.
     */
    fun registerNotificationReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(DoorbellApplication.ACTION_SET_PROPERTY)

        // The registerReceiver overload that takes flags is only available from API 26.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.registerReceiver(receiver, intentFilter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    /**
     * Carga las configuraciones guardadas
     */
    private fun loadSettings() {
        // Falls back to device.motionValue when nothing is stored for this serial number.
        // pendingValue starts equal to it, so a screen the user has not touched sends nothing on
        // save.
        savedMotionValue =
            PrefsUtil.getInt(this, "DEVICE_PIR_" + device.sn, device.motionValue)
        duration = PrefsUtil.getInt(this, "DEVICE_PIR_DURATION_" + device.sn, 0)
        savedDuration = this.duration
        pendingValue = savedMotionValue
    }

    /**
     * Configura las vistas y listeners
     */
    private fun initViews() {
        layoutViews()
        triangleView = findViewById(R.id.triangleView)

        // Icono de verificacion humana segun el valor guardado
        updateHumanCheckIcon(savedMotionValue)
        // A stored 0 draws the triangle closed, matching the switch being off.
        triangleView!!.setClosed(savedMotionValue == 0)

        // applyInitialMode runs 100 ms later on the main thread, after onCreate has returned;
        // until then the selected area and circle images are not applied.
        handler.postDelayed({ applyInitialMode() }, 100)

        // TriangleView reports which area was touched and an action code; onTriangleTouched reacts
        // only to action 1.
        triangleView!!.setOnTouchListener { area: Int, action: Int ->
            this.onTriangleTouched(area, action)
        }

        // Titulo en la cabecera
        val textViewTitle = findViewById<TextView>(R.id.activity_title)
        textViewTitle.text = getString(R.string.title_setting_motion)

        // Boton guardar
        val btnSave = findViewById<Button>(R.id.btn_right)
        btnSave.text = getString(R.string.general_save)

        // Boton atras
        val btnBack = findViewById<ImageButton>(R.id.btn_left)
        btnBack.setOnClickListener { it: View? ->
            this.onBackClicked(
                it
            )
        }

        // Boton Human check
        val btnHumanCheck = findViewById<ImageButton>(R.id.notification_img_human_check)
        // The icon and its label both call toggleHumanCheck, so tapping either one toggles the
        // human check.
        btnHumanCheck.setOnClickListener { it: View? ->
            this.onHumanCheckClicked(
                it
            )
        }

        // Switch label
        val switchLabelHuman = findViewById<TextView>(R.id.switch_label_human)
        switchLabelHuman.setOnClickListener { it: View? ->
            this.onSwitchLabelClicked(
                it
            )
        }

        // Switch principal
        val mainNotifySwitch = findViewById<Switch>(R.id.main_notify_switch)
        // Every change of checked state, whether by the user or by setting isChecked in onCreate,
        // goes through onNotifySwitchChanged.
        mainNotifySwitch!!.setOnCheckedChangeListener { buttonView, validateReturnFlag ->
            this.onNotifySwitchChanged(
                buttonView,
                validateReturnFlag
            )
        }

        // Boton guardar
        btnSave.setOnClickListener { it: View? ->
            this.onSaveClicked(
                it
            )
        }

        // Si no es dueno del dispositivo, deshabilita los controles
        if (!device.isOwner) {
            // Non-owners can only look: save is hidden, a tip is shown and the switch is disabled.
            // onTriangleTouched also returns early for them.
            btnSave.visibility = View.GONE
            findViewById<TextView>(R.id.setting_tips).visibility =
                View.VISIBLE
            mainNotifySwitch!!.isEnabled = false
        }
    }

    /**
     * Ajustar vistas al tamano de la pantalla
     */
    private fun layoutViews() {
        // contenedor principal
        val contentViews = findViewById<RelativeLayout>(R.id.content_views)
        // Makes the content area a square whose side is the screen width.
        val contentLayoutParams = contentViews.layoutParams as RelativeLayout.LayoutParams
        contentLayoutParams.width = screenWidth
        contentLayoutParams.height = screenWidth // Ancho igual a la pantalla
        contentViews.layoutParams = contentLayoutParams

        // Circulo A
        val circleA = findViewById<ImageView>(R.id.circle_a_image)
        val circleALayoutParams = circleA.layoutParams as RelativeLayout.LayoutParams
        circleALayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Places circle A a third of the way down. On a 1080 px wide screen that is 360 px minus
        // 10 dp.
        circleALayoutParams.topMargin = screenWidth / 3 - ScreenUtils.dp2px(this, 10f)
        circleA.layoutParams = circleALayoutParams

        // Texto A
        val textA = findViewById<TextView>(R.id.circle_a_txt)
        val textALayoutParams = textA.layoutParams as RelativeLayout.LayoutParams
        textALayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        textALayoutParams.addRule(RelativeLayout.BELOW, R.id.circle_a_image)
        textA.layoutParams = textALayoutParams

        // Circulo B
        val circleB = findViewById<RelativeLayout>(R.id.circle_b_views)
        val circleBLayoutParams = circleB.layoutParams as RelativeLayout.LayoutParams
        // Circles B and C share a top margin of five sixths of the width, which is 900 px on a
        // 1080 px screen, minus 40 dp. Multiplying before dividing avoids truncating screenWidth /
        // 6 before the factor is applied.
        circleBLayoutParams.topMargin =
            screenWidth * 5 / 6 - ScreenUtils.dp2px(this, 40f) // Desde la parte superior
        // B is placed near a quarter of the width (270 px at 1080) and C near three quarters (810
        // px), each shifted left by 30 dp.
        circleBLayoutParams.leftMargin =
            screenWidth / 4 - ScreenUtils.dp2px(this, 30f) // Desde la izquierda
        circleB.layoutParams = circleBLayoutParams

        // Circulo C
        val circleC = findViewById<RelativeLayout>(R.id.circle_c_views)
        val circleCLayoutParams = circleC.layoutParams as RelativeLayout.LayoutParams
        circleCLayoutParams.topMargin =
            screenWidth * 5 / 6 - ScreenUtils.dp2px(this, 40f) // Desde la parte superior
        circleCLayoutParams.leftMargin =
            screenWidth * 3 / 4 - ScreenUtils.dp2px(this, 30f) // Desde la izquierda
        circleC.layoutParams = circleCLayoutParams

        // Notificacion
        val humanCheck = findViewById<RelativeLayout>(R.id.notification_human_check_views)
        val humanCheckViewsLayoutParams = humanCheck.layoutParams as RelativeLayout.LayoutParams
        // The human check row uses the same five sixths base but subtracts only 5 dp, so it starts
        // 35 dp below the top of the B and C circle views.
        humanCheckViewsLayoutParams.topMargin =
            screenWidth * 5 / 6 - ScreenUtils.dp2px(this, 5f)
        humanCheck.layoutParams = humanCheckViewsLayoutParams
    }

    /**
     * Valores aplicados al inicio
     */
    private fun applyInitialMode() {
        // Maps savedMotionValue, not pendingValue, to an area. A stored 0 still selects area B, so
        // a closed triangle shows a default area.
        applyMotionValue(savedMotionValue)
    }

    /**
     * Touches change only pendingValue and the drawing; nothing is sent until save. A value that
     * already belongs to the touched area is kept, so 130 stays 130 when B is touched again, while
     * touching C from 130 gives 3 and drops the human check.
     */
    private fun onTriangleTouched(area: Int, action: Int) {
        // Permite editar solo si es el dueño del dispositivo
        if (!device.isOwner) {
            return
        }

        // Si "pendingValue" es CERO, no pemitimos cambiar la seleccion
        if (pendingValue == 0) {
            return
        }

        // Cambiar el icono
        val btnHumanCheck = findViewById<ImageButton>(R.id.notification_img_human_check)
        // The icon is reset before the area is handled, and the call at the end sets it from the
        // resulting pendingValue.
        btnHumanCheck.setImageResource(R.drawable.alarm_with_human_detection_unchecked)

        // Se selecciono el area A
        if (TriangleView.AREA_CIRCLE_A == area) {
            if (action == 1) {
                // Area A has no human check variant in this branch, so 129 is replaced by 1.
                if (pendingValue != 1) {
                    pendingValue = 1
                }
                // setMode animates only when the area actually changes; touching the selected area
                // again redraws nothing.
                setMode(1)
            }
        }
        // Se selecciono el area B
        else if (TriangleView.AREA_CIRCLE_B == area) {
            if (action == 1) {
                if (pendingValue != 2 && pendingValue != 130) {
                    pendingValue = 2
                }
                setMode(2)
            }
        }
        // Se selecciono el area C
        else if (TriangleView.AREA_CIRCLE_C == area) {
            if (action == 1) {
                if (pendingValue != 3 && pendingValue != 131) {
                    pendingValue = 3
                }
                setMode(3)
            }
        }

        // Valor seleccionado
        previousValue = pendingValue
        // The area kept its human check (130, 131): show it again
        updateHumanCheckIcon(pendingValue)
    }

    /**
     * Regresa
     */
    private fun onBackClicked(view: View?) {
        finish()
    }

    /**
     * Marcar como humano
     */
    private fun onHumanCheckClicked(view: View?) {
        toggleHumanCheck()
    }

    /**
     * Marcar como humano
     */
    private fun onSwitchLabelClicked(view: View?) {
        toggleHumanCheck()
    }

    /**
     * Activar o Desactivar la Deteccion por Movimiento
     */
    private fun onNotifySwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Turning the switch on restores the last nonzero choice and opens the triangle. Turning
        // it off stashes the choice in previousValue, sets 0 and closes the triangle.
        if (isChecked) {
            // Cuando se activa recuperar el valor anteriormente guardado
            // si el valor anterior no existe usar una por defecto
            if (previousValue == 0) {
                // 2, meaning area B without human check, is the default when no earlier choice
                // exists.
                previousValue = 2
            }
            pendingValue = previousValue

            // Only the line of the restored area is drawn; 129, 130 and 131 count as areas A, B
            // and C.
            if (pendingValue == 1 || pendingValue == 129) {
                animateCircleALineShow()
            } else if (pendingValue == 2 || pendingValue == 130) {
                animateCircleBLineShow()
            } else if (pendingValue == 3 || pendingValue == 131) {
                animateCircleCLineShow()
            }

            triangleView!!.setClosed(false)
        } else {
            // Al desactivas, almacena el ultimo valor seleccionado, reemplaza el valor por 0
            previousValue = pendingValue
            // Off is held as 0 in pendingValue, so saving while off sends PIR 0, and triangle
            // touches are ignored until the switch is turned on again.
            pendingValue = 0

            // The hide reads previousValue, which was just set, because pendingValue is already 0.
            if (previousValue == 1 || previousValue == 129) {
                animateCircleALineHide()
            } else if (previousValue == 2 || previousValue == 130) {
                animateCircleBLineHide()
            } else if (previousValue == 3 || previousValue == 131) {
                animateCircleCLineHide()
            }

            triangleView!!.setClosed(true)
        }

        // Runs after previousValue is set, because for 0 it chooses the off icon from
        // previousValue.
        updateHumanCheckIcon(pendingValue)
    }

    /**
     * Guardar esta configuracion
     */
    private fun onSaveClicked(view: View?) {
        val tag = ">>>valueToSet"
        val valuetoSet = "valueToSet=" + pendingValue
        Logger.debug(tag, valuetoSet)

        // Comprobar que el valor ingresado no sea el mismo
        if (savedMotionValue == pendingValue) {
            return
        }

        // Mostrar un dialogo de carga mientras se aplican los cambios
        LoadingDialog2.showWithMessage(this, R.string.setting_saving_settings)
        // Configurar el nuevo valor en el dispositivo
        DeviceCommander.setProperty(
            device!!.sn,
            "PIR",
            pendingValue
        )
    }

    /**
     * Actualiza el icono de la verificacion humana
     */
    private fun updateHumanCheckIcon(value: Int) {
        // Si el modo cambio a "OFF"
        if (value == 0) {
            // Deshabilitar controles y establecer el icono en apagado
            setControlsEnabled(false)

            // For value 0 the off icon is shown only when the area just left had human check (130
            // or 131). For any other earlier value the icon is left as it was.
            when (previousValue) {
                130 -> {
                    findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                        R.drawable.alarm_human_detection_off
                    )
                }

                131 -> {
                    findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                        R.drawable.alarm_human_detection_off
                    )
                }
            }
        } else {
            // Se selecciono un modo distinto a "OFF"
            setControlsEnabled(true)

            // 130 and 131 show the checked icon; every other nonzero value, including 1 and 129,
            // shows the unchecked one.
            when (value) {
                130 -> {
                    findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                        R.drawable.alarm_with_human_detection_checked
                    )
                }

                131 -> {
                    findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                        R.drawable.alarm_with_human_detection_checked
                    )
                }

                else -> {
                    findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                        R.drawable.alarm_with_human_detection_unchecked
                    )
                }
            }
        }
    }

    // Recibir mensaje
    private fun handleMessage(msg: Message): Boolean {
        // Runnables from postDelayed do not pass through this callback. Returning false leaves any
        // Message to the Handler's own handleMessage.
        return false
    }

    // Broadcast Receiver
    inner class SetPropertyBroadcastReceiver : BroadcastReceiver() {
        /**
         * Every broadcast dismisses the loading dialog. An empty or missing result ends there with
         * no toast. Otherwise errorNo stays -1 unless the JSON parses and holds an integer err_no,
         * so malformed JSON or a missing key leads to the failure toast.
         */
        override fun onReceive(context: Context, intent: Intent) {
            // Obtener el resultado
            val result = intent.getStringExtra("result")

            // Ocultar el loading
            LoadingDialog2.dismiss()

            if (!TextUtils.isEmpty(result)) {
                var errorNo = -1
                try {
                    val json = JSONObject(result)
                    errorNo = json.getInt("err_no")

                    // Updating savedMotionValue makes a later save of the same value be skipped by
                    // onSaveClicked.
                    if (errorNo == 0) {
                        // Actualizar a lo nuevo guardado
                        this@SettingMotionDetectionForHumanDetectionTriangleType.savedMotionValue =
                            pendingValue
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // On success the value goes under DEVICE_PIR_ plus the serial number, the key
                // loadSettings reads on the next visit, and is also passed to
                // DeviceCommander.updateProperty.
                if (errorNo == 0) {
                    // Almacenar localmente
                    PrefsUtil.putInt(
                        instance,
                        "DEVICE_PIR_" + this@SettingMotionDetectionForHumanDetectionTriangleType.device.sn,
                        pendingValue
                    )
                    // Almacenar localmente la duracion
                    PrefsUtil.putInt(
                        instance,
                        "DEVICE_PIR_DURATION_" + this@SettingMotionDetectionForHumanDetectionTriangleType.device.sn,
                        savedDuration
                    )
                    // Registrar el nuevo valor
                    DeviceCommander.updateProperty(
                        this@SettingMotionDetectionForHumanDetectionTriangleType.device!!.sn,
                        "PIR",
                        pendingValue
                    )

                    // Mostrar informacion al usuario
                    ToastUtil.show(
                        instance,
                        R.string.setting_saved,
                        Toast.LENGTH_LONG
                    )
                } else {
                    // Error al guardar la configuracion
                    ToastUtil.show(
                        instance,
                        R.string.setting_save_failed,
                        Toast.LENGTH_LONG
                    )
                }
            }
        }
    }

    /**
     * Compares with the mode held by the TriangleView, not the field, so a touch on the already
     * selected area changes nothing. The old line is hidden by number: 1 hides A, 2 hides B and
     * any other value hides C. The local selectedMode shadows the field, hence this.selectedMode
     * below.
     */
    private fun setMode(mode: Int) {
        val selectedMode = triangleView!!.selectedMode
        if (selectedMode != mode) {
            when (selectedMode) {
                1 -> animateCircleALineHide()
                2 -> animateCircleBLineHide()
                else -> animateCircleCLineHide()
            }

            this.selectedMode = mode
            triangleView!!.setSelectedMode(this.selectedMode)
            updateCircleImages(this.selectedMode)
        }
    }

    /**
     * Disabling the icon and label while off means their clicks are not delivered, so
     * toggleHumanCheck cannot move pendingValue away from 0.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        findViewById<ImageButton>(R.id.notification_img_human_check).isEnabled = enabled
        findViewById<TextView>(R.id.switch_label_human).isEnabled = enabled
    }

    /**
     * 0, and any value other than the six known ones, falls back to area B (2).
     */
    private fun applyMotionValue(motionValue: Int) {
        when (motionValue) {
            1, 129 -> selectedMode = 1
            2, 130 -> selectedMode = 2
            3, 131 -> selectedMode = 3
            else -> selectedMode = 2
        }

        triangleView!!.setSelectedMode(selectedMode)
        updateCircleImages(selectedMode)
    }

    /**
     * Marks exactly one circle image as checked. The connecting line is drawn only while
     * pendingValue is not 0, so a closed triangle still shows which area is selected.
     */
    private fun updateCircleImages(selectedMode: Int) {
        when (selectedMode) {
            2 -> {
                if (pendingValue != 0) {
                    animateCircleBLineShow()
                }
                findViewById<ImageView>(R.id.circle_a_image)
                    .setImageResource(R.drawable.message_notification_state_normal_unchecked)
                findViewById<ImageView>(R.id.circle_b_image)
                    .setImageResource(R.drawable.message_notification_state_enable_checked)
                findViewById<ImageView>(R.id.circle_c_image)
                    .setImageResource(R.drawable.message_notification_state_not_interfere_unchecked)
            }

            1 -> {
                if (pendingValue != 0) {
                    animateCircleALineShow()
                }
                findViewById<ImageView>(R.id.circle_a_image)
                    .setImageResource(R.drawable.message_notification_state_normal_checked)
                findViewById<ImageView>(R.id.circle_b_image)
                    .setImageResource(R.drawable.message_notification_state_enable_unchecked)
                findViewById<ImageView>(R.id.circle_c_image)
                    .setImageResource(R.drawable.message_notification_state_not_interfere_unchecked)
            }

            else -> {
                if (pendingValue != 0) {
                    animateCircleCLineShow()
                }
                findViewById<ImageView>(R.id.circle_a_image)
                    .setImageResource(R.drawable.message_notification_state_normal_unchecked)
                findViewById<ImageView>(R.id.circle_b_image)
                    .setImageResource(R.drawable.message_notification_state_enable_unchecked)
                findViewById<ImageView>(R.id.circle_c_image)
                    .setImageResource(R.drawable.message_notification_state_not_interfere_checked)
            }
        }
    }

    /**
     * ObjectAnimator drives the TriangleView property circleALineStopY through its setter, from
     * startY to getCircleALineStopY() over 300 ms, so the line to A grows out from the start
     * point.
     */
    private fun animateCircleALineShow() {
        run {
            val circleAValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleALineStopY",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.startY).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleALineStopY()).toFloat()
                )
            )
            circleAValueAnimator.setDuration(300)
            circleAValueAnimator.start()
        }
    }

    /**
     * Reverse of animateCircleALineShow: the end of the line moves from its stop point back to
     * startY over 300 ms, collapsing the line.
     */
    private fun animateCircleALineHide() {
        run {
            val circleAValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleALineStopY",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleALineStopY()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.startY).toFloat()
                )
            )
            circleAValueAnimator.setDuration(300)
            circleAValueAnimator.start()
        }
    }

    /**
     * Two 300 ms animators started together move the end of the B line in X and in Y from its
     * start to its stop coordinates, so the line grows along both axes at once.
     */
    private fun animateCircleBLineShow() {
        run {
            val circleBStopYValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleBLineStopY",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleBLineStartY()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleBLineStopY()).toFloat()
                )
            )
            circleBStopYValueAnimator.setDuration(300)
            circleBStopYValueAnimator.start()
            val circleBStopXValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleBLineStopX",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleBLineStartX()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleBLineStopX()).toFloat()
                )
            )
            circleBStopXValueAnimator.setDuration(300)
            circleBStopXValueAnimator.start()
        }
    }

    /**
     * Reverse of animateCircleBLineShow: both coordinates of the line end return from stop to
     * start over 300 ms.
     */
    private fun animateCircleBLineHide() {
        run {
            val circleBStopYValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleBLineStopY",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleBLineStopY()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleBLineStartY()).toFloat()
                )
            )
            circleBStopYValueAnimator.setDuration(300)
            circleBStopYValueAnimator.start()
            val circleBStopXValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleBLineStopX",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleBLineStopX()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleBLineStartX()).toFloat()
                )
            )
            circleBStopXValueAnimator.setDuration(300)
            circleBStopXValueAnimator.start()
        }
    }

    /**
     * Same as animateCircleBLineShow for the C line, using the circleCLineStopX and
     * circleCLineStopY properties.
     */
    private fun animateCircleCLineShow() {
        run {
            val circleCStopYValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleCLineStopY",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleCLineStartY()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleCLineStopY()).toFloat()
                )
            )
            circleCStopYValueAnimator.setDuration(300)
            circleCStopYValueAnimator.start()
            val circleCStopXValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleCLineStopX",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleCLineStartX()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleCLineStopX()).toFloat()
                )
            )
            circleCStopXValueAnimator.setDuration(300)
            circleCStopXValueAnimator.start()
        }
    }

    /**
     * Reverse of animateCircleCLineShow: the line end goes back from its stop to its start
     * coordinates in X and Y.
     */
    private fun animateCircleCLineHide() {
        run {
            val circleCStopYValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleCLineStopY",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleCLineStopY()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleCLineStartY()).toFloat()
                )
            )
            circleCStopYValueAnimator.setDuration(300)
            circleCStopYValueAnimator.start()
            val circleCStopXValueAnimator = ObjectAnimator.ofFloat(
                this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView,
                "circleCLineStopX",
                *floatArrayOf(
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleCLineStopX()).toFloat(),
                    (this@SettingMotionDetectionForHumanDetectionTriangleType.triangleView!!.getCircleCLineStartX()).toFloat()
                )
            )
            circleCStopXValueAnimator.setDuration(300)
            circleCStopXValueAnimator.start()
        }
    }

    /**
     * Flips the human check of the current area: 2 and 130 swap in area B, and 3 and 131 swap in
     * area C. In area A, or when pendingValue matches neither value of the area, nothing changes.
     */
    private fun toggleHumanCheck() {
        if (selectedMode == 2) {
            // 2 = No Human Check 130 = Human Check
            if (pendingValue == 2) {
                findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                    R.drawable.alarm_with_human_detection_checked
                )

                pendingValue = 130
            } else if (pendingValue == 130) {
                pendingValue = 2
                findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                    R.drawable.alarm_with_human_detection_unchecked
                )
            }

            // Keeps previousValue in step, so turning the switch off and on again restores the
            // human check choice for area B.
            previousValue = pendingValue
        } else if (selectedMode == 3) {
            // 3 = No Human Check 131 = Human Check
            if (pendingValue == 3) {
                findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                    R.drawable.alarm_with_human_detection_checked
                )

                pendingValue = 131
            } else if (pendingValue == 131) {
                pendingValue = 3
                findViewById<ImageButton>(R.id.notification_img_human_check).setImageResource(
                    R.drawable.alarm_with_human_detection_unchecked
                )
            }
        }
    }

    companion object
}
