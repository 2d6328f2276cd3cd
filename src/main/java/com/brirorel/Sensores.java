package com.brirorel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brirorel.rgl4.rodando.Ambiente;

/**
 * Sensores ligados pelas configuracoes do script; guarda os ultimos valores lidos de cada um.
 */
public class Sensores {

	/**
	 * O indice de ativar: 0 e o sensor de rotacao.
	 */
	static final int[] TIPOS = {Sensor.TYPE_ROTATION_VECTOR};

	/**
	 * One slot per entry of TIPOS. A slot stays null until its sensor first reports.
	 */
	public static float[][] valores = new float[TIPOS.length][];

	public static void ativar(int qual) {
		SensorManager sm = (SensorManager) Ambiente.cont.getSystemService(Context.SENSOR_SERVICE);
		// Null when the device lacks the sensor. Then nothing is registered and the slot stays
		// null.
		Sensor sensor = sm.getDefaultSensor(TIPOS[qual]);
		if (sensor != null)
			sm.registerListener(new SensorEventListener() {
				public void onSensorChanged(SensorEvent event) {
					// Copied because the system may reuse the event's array.
					valores[qual] = event.values.clone();
				}

				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			}, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
}
