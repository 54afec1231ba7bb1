package br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl;

import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

/**
 * Holds the state of the registration flow: the current step, the collected user data, the
 * complete-register flag and the config. Screens share one instance.
 */
public class FlowStatePresenter {

    private transient StateListener mStateListener;
    private int mStep;
    private RegisterData mData;
    private boolean completeRegister;
    private RegisterConfig mRegisterConfig;

    /**
     * Constructor method.
     *
     * @param registerConfig defines the registerConfig of the flow
     * @param stateListener defines the stateListener of the flow
     */
    public FlowStatePresenter(RegisterConfig registerConfig,StateListener stateListener) {
        // Step 256 stays only for register type 48. Every other type starts at step 257. A null
        // registerConfig throws in the type check below.
        mStep = 256;
        mData = new RegisterData();
        completeRegister = false;
        attachListener(stateListener);
        mRegisterConfig = registerConfig;
        // Any register type other than 48 starts at the account step
        if (mRegisterConfig.getRegisterType() != 48){
            mStep = 257;
        }
    }


    /**
     * Getter of the actual step
     *
     * @return the actual step of the flow
     */
    public int getStep() {
        return mStep;
    }

    /**
     * Setter method of the actual step
     *
     * @param mStep defines the actual step of the flow
     */
    public void setStep(int mStep) {
        // The step is stored before the listener is called, so getStep() already returns the final
        // step inside onFinish. Steps 263 to 270 end the flow, and any other value only changes
        // the step. If a final step is set after dispose(), the null listener throws
        // NullPointerException.
        this.mStep = mStep;
        // Final steps finish the flow with their matching result code
        if (mStep == 263){
            mStateListener.onFinish(mData, SafePayRegister.RESULT_CODE_EMAIL_ALREADY_REGISTERED);
        } else if (mStep == 264){
            mStateListener.onFinish(mData, SafePayRegister.RESULT_CODE_EMAIL_ALREADY_REGISTERED_PLATFORM);
        } else if (mStep == 265){
            mStateListener.onFinish(mData, SafePayRegister.RESULT_CODE_CPF_ALREADY_REGISTERED_1);
        } else if (mStep == 266){
            mStateListener.onFinish(mData, SafePayRegister.RESULT_CODE_CPF_ALREADY_REGISTERED_2);
        } else if (mStep == 267){
            mStateListener.onFinish(mData, SafePayRegister.RESULT_CODE_CNPJ_ALREADY_REGISTERED_1);
        } else if (mStep == 268){
            mStateListener.onFinish(mData, SafePayRegister.RESULT_CODE_CNPJ_ALREADY_REGISTERED_2);
        } else if (mStep == 269) {
            mStateListener.onFinish(mData, SafePayRegister.RESULT_CODE_SUCCESS);
        } else if (mStep == 270) {
            mStateListener.onFinish(mData, SafePayRegister.RESULT_CODE_ERROR);
        }
    }

    /**
     * Getter method of the user data
     *
     * @return data
     */
    public RegisterData getData() {
        return mData;
    }

    /**
     * Clear the user data
     */
    public void clearData() {
        // This replaces the object instead of emptying it. RegisterData references taken earlier
        // from getData() keep their old values.
        mData = new RegisterData();
    }

    /**
     * Getter method of the RegisterConfig
     *
     * @return RegisterConfig
     */
    public RegisterConfig getRegisterConfig(){
        return mRegisterConfig;
    }

    /**
     * Setter method of the registerConfig
     *
     * @param registerConfig data to be registed in the registerConfig
     */
    public void setRegisterConfig(RegisterConfig registerConfig){
        mRegisterConfig = registerConfig;
    }


    /**
     * Change the registerType to a dynamic value
     * */
    public void setRegisterType(int type){
        // This changes the shared config object, so every holder of the same RegisterConfig sees
        // the new type.
        mRegisterConfig.setRegisterType(type);
    }

    public void dispose() {
        mStateListener = null;
    }

    public void attachListener(StateListener stateListener){
        mStateListener = stateListener;
    }

    /**
     * Set the complete register "on", and set the user data
     *
     * @param data user data to be completed the registration
     */
    public void setCompleteRegisterOn(RegisterData data){
        // The given data becomes the current data. A later clearData() drops it, but
        // completeRegister stays true.
        mData = data;
        completeRegister = true;
    }

    /**
     * Verify if the user has a complete register
     *
     * @return true if the user already has a complete register
     */
    public boolean isCompleteRegister(){
        return completeRegister;
    }
}
