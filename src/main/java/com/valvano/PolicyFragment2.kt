/*
 * Shows a privacy policy or a service agreement in one scrollable text view, with two selectable
 * controls that switch between the documents and a back control that hands closing over to the
 * host MatrixActivity. The Boolean isPolicy is the only state that decides the document:
 * onCreateView reads it once to fill the view, and the userGuide and quickAcces listeners rewrite
 * it, flip the two controls' selected flags and refill the text. The integer passed to newInstance
 * is stored under "type" and read into param1 in onCreate, while the text shown depends on
 * isPolicy. Both documents are raw-string HTML passed through Html.fromHtml.
 */
package com.valvano

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valvano.imms.databinding.FragmentPolicy2Binding
import com.valvano.matrix.MatrixActivity

/**
 * File-private key holding "type". newInstance and onCreate spell that literal out themselves, so
 * changing this constant alone would not change what they write or read; the three must be kept
 * equal by hand. Being private at top level, it does not clash with same-named constants in other
 * files.
 */
private const val ARG_PARAM1 = "type"

/**
 * Relies on the implicit public no-argument constructor so the framework can recreate it.
 * Configuration therefore arrives through the arguments Bundle or through properties, such as
 * isPolicy, that a caller sets before the view is built.
 */
class PolicyFragment2 : Fragment() {
    /**
     * Filled from the "type" argument in onCreate; stays 0 when there are no arguments or the key
     * is missing.
     */
    private var param1: Int = 0
    /**
     * Public so a caller can pick the starting document before onCreateView runs: true starts on
     * the policy, false on the service agreement. It lives only on this instance and is not
     * written to the arguments or to saved state, so a recreated fragment starts at false again.
     * The two click listeners below also write it, and a rebuilt view reads the latest value.
     */
    var isPolicy: Boolean = false

    /**
     * Runs before onCreateView in the lifecycle, so param1 is set by the time the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The lifecycle checks that an override of onCreate calls through to the superclass and
        // throws SuperNotCalledException otherwise.
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was built with the constructor directly; the safe
        // call then skips the read and param1 keeps 0.
        arguments?.let {
            // Bundle.getInt returns 0 if "type" is missing or not stored as an Int, so no
            // exception is raised for a bad Bundle.
            param1 = it.getInt("type")
        }
    }

    /**
     * Builds the view from the generated binding and wires three click handlers. Each call starts
     * from the current isPolicy, so a view rebuilt for the same instance, for example after a
     * return from the back stack, shows whichever document was last chosen. Note that the selected
     * flags are set anew on every build.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The generated binding holds typed references to content, back, userGuide and quickAcces,
        // so no findViewById lookups or casts are needed. It is inflated with the inflater only,
        // without the container.
        val binding = FragmentPolicy2Binding.inflate(inflater)
        // apply scopes the text and movementMethod assignments to the content TextView.
        binding.content.apply {
            // Initial document: isPolicy true shows the policy, and the default false shows the
            // service agreement.
            if (isPolicy) {
                // Html.fromHtml converts the markup into a styled Spanned. The newlines and
                // indentation inside the raw string collapse to single spaces, so the visible
                // paragraphs and breaks come from the paragraph, break and heading tags.
                text = Html.fromHtml(getPolicy())
            } else {
                // Reached on first display unless a caller set isPolicy to true before the view
                // was created.
                text = Html.fromHtml(getService())
            }
            // Makes the TextView scroll its own content when dragged. It is set once here; the
            // setText calls in the listeners replace only the text and keep this movement method.
            movementMethod = ScrollingMovementMethod()
        }
        // Delegates closing to the host rather than finishing anything here. The cast makes
        // MatrixActivity the only valid host: in any other activity the click throws
        // ClassCastException, and requireActivity throws IllegalStateException if the fragment has
        // already been detached.
        binding.back.setOnClickListener {
            (requireActivity() as MatrixActivity).closePolicyFragment()
        }
        // Marks quickAcces, the service-agreement control, as selected when the view is built;
        // this matches the default isPolicy of false.
        binding.quickAcces.isSelected = true
        // Switches to the policy. The state change is guarded so that a second tap on an already
        // chosen control leaves the selected flags as they are.
        binding.userGuide.setOnClickListener {
            // Only changes state when coming from the service agreement.
            if (!isPolicy) {
                // Set before the refill below so that the branch there sees the new value.
                isPolicy = true
                // The two selected flags are set opposite to each other, so userGuide now appears
                // chosen and quickAcces does not.
                binding.userGuide.isSelected = true
                binding.quickAcces.isSelected = false
            }
            // Worked trace: starting from false, the block above sets isPolicy to true and the
            // policy branch runs; starting from true, it stays true and the same policy text is
            // parsed and set again. Each tap re-parses the whole document.
            if (isPolicy) {
                binding.content.text = Html.fromHtml(getPolicy())
            } else {
                binding.content.text = Html.fromHtml(getService())
            }
        }
        // Switches back to the service agreement, mirroring the userGuide handler with the flags
        // reversed.
        binding.quickAcces.setOnClickListener {
            // Only changes state when coming from the policy.
            if (isPolicy) {
                // Cleared before the refill so the branch below picks the service agreement.
                isPolicy = false
                // Flipped so quickAcces appears chosen and userGuide does not, the same pairing
                // set when the view was built.
                binding.userGuide.isSelected = false
                binding.quickAcces.isSelected = true
            } 
            // Worked trace: starting from true, the block clears isPolicy and the service
            // agreement is loaded; starting from false, it stays false and the same service text
            // is parsed and set again.
            if (isPolicy) {
                binding.content.text = Html.fromHtml(getPolicy())
            } else {
                binding.content.text = Html.fromHtml(getService())
            }
        }
        // Returned for the fragment manager to attach. The binding is not stored in a field, so
        // after this method returns only the listeners' captured references reach the views.
        return binding.root
    }

    /**
     * Returns the privacy-policy document as one String built from a raw string literal; nothing
     * is cached, so each display or tap rebuilds it.
     */
    private fun getPolicy(): String {
        // trimIndent drops the blank first line after the opening quotes and the whitespace-only
        // last line before the closing quotes, then removes the smallest common indent; since the
        // first markup line starts at column 0, that indent is 0 and inner lines keep their
        // spaces. Quotes and backslashes are literal in a raw string, but a dollar sign before a
        // name or brace would be read as a template. The entity-escaped angle brackets in the
        // contact paragraph are decoded into visible brackets by Html.fromHtml.
        return """
<!DOCTYPE html>
<html lang="en">
<head>
  <meta charset="UTF-8">
</head>
<body>
  <h1>iMMS Privacy Policy</h1>
  <p><strong>Last Updated:</strong> December 31, 2025<br>
  <strong>Effective Date:</strong> December 31, 2025</p>

  <h2>Introduction</h2>
  <p>Welcome to use the Northwind Multimedia Management System (hereinafter referred to as "iMMS"). iMMS is a software system that supports multiple functions such as TX/RX matrix switching, RX-Multiview processing, video wall management, video transmission and playback, controller, etc.</p>
  <p>When you use our services, we may collect and use certain necessary information related to you. Based on this, we have established this Privacy Policy. This Privacy Policy is closely related to the services you will use, and we sincerely hope you will read it carefully. When necessary, you may follow the guidelines in this Privacy Policy to make the choices you deem appropriate. Before you begin using our products and services, please be sure to read and understand this policy carefully. We strive to explain this policy in clear and concise terms to facilitate your understanding.</p>
  <p>This policy aims to clarify how we collect, use, store, and share this information when you use our services, as well as the methods we provide for you to access, update, control, and protect this information.</p>
  <p>If you have any questions, comments, or suggestions regarding the content of this policy, please contact us via the contact information provided at the end of this policy.</p>
  <p>By providing us with your personal data, you consent to the collection, use, storage, and sharing of your information in accordance with this Privacy Policy.</p>
  <p><strong>Scope of Application:</strong> This policy applies to data collected through the iMMS program (including cross-platform devices). iMMS and its services are available to users aged 18 and above. If you are under 18 years old, please do not use this service.</p>

  <h2>1. How We Collect and Use Your Personal Information</h2>
  <h3>(I) Personal Information You Provide</h3>
  <ol>
    <li><strong>Registration and Login</strong><br>
    When necessary, you need to register an account to access related services. When you register or log in to your account, we may collect your mobile phone number or email address, password, username, gender, registration SMS content, avatar, and other information. Among these, your mobile phone number or email address and password are necessary for account registration and login. If you do not provide the above information, we will not be able to provide you with account registration or login services. When you are registering, recovering your password, or recovering your account, we will send you a verification code based on the mobile phone number or email address you provided.</li>
    <li><strong>Completing Personal Information</strong><br>
    After successfully registering a user account, you may choose to set your nickname, which will be displayed on the "Personal Settings" page. You may also provide information such as your company, position, and region to help us provide personalized services. If you do not provide the aforementioned personal information, it will not affect your ability to use the basic functions of this service.</li>
    <li><strong>Log Information</strong><br>
    When you use our services, the system may collect information through cookies, identifiers, and related technologies, including your device information, browsing information, and click information, and store such information as log information to provide you with a personalized user experience and ensure service security.</li>
    <li><strong>Service Evaluation</strong><br>
    iMMS may, at other times, request you to provide and collect your personal information, such as filling out survey forms, participating in user forums, or blogs, etc.</li>
    <li><strong>Providing Technical Support</strong><br>
    When you need us to provide technical support related to the platform, in order to accurately locate your problem and provide corresponding assistance, we may re-search and use it to match your relevant back-end information. When you request an explanation of privacy policy or the realization of your personal information rights through our technical staff, in order to facilitate contact with you or help you solve problems, we may also need to collect your mobile phone number, email address or other contact information.</li>
    <li><strong>Information Storage</strong><br>
    We may store the information you post on our servers for the purposes of ensuring service quality, cooperating with regulatory investigations, and preventing disruptions to related operations due to local data loss.</li>
  </ol>

  <h3>(II) Use of Your Information</h3>
  <p>We may use the above information for the following purposes:</p>
  <ol>
    <li><strong>Providing Services and Responding to Requests:</strong>
      <ul>
        <li>During the provision of services, for identity verification, customer service, security measures, fraud detection, archiving, and backup purposes to ensure the security of the products and services we provide to you;</li>
        <li>To help us design new services and improve our existing services;</li>
        <li>To better understand how you access and use our services, enabling us to respond to your personalized needs, such as language settings, location settings, personalized assistance services and instructions, or other responses to you and other users;</li>
        <li>To provide you with information that is more relevant to you.</li>
      </ul>
    </li>
    <li><strong>Analyzing, Managing, Supporting, and Improving Services:</strong>
      <ul>
        <li>To assess and improve the behavior and effectiveness of our services;</li>
        <li>For software certification or managing software updates;</li>
        <li>To invite you to participate in surveys related to our products and services.</li>
      </ul>
    </li>
    <li><strong>Compliance Checks and Traceability:</strong><br>
    Use your personal information to conduct compliance checks (traceability) to ensure that the operation of this App complies with relevant laws, regulations, and regulatory requirements. This process strictly adheres to data protection principles, aiming to confirm the legality of information sources and the compliance of processing procedures, ensuring the lawful operation of the platform.</li>
  </ol>

  <h3>(III) In the following circumstances, we shall collect and use personal information without your authorization or consent:</h3>
  <ol>
    <li>To fulfill obligations prescribed by laws and regulations;</li>
    <li>Matters related to public safety, public health, or major public interests;</li>
    <li>Matters related to criminal investigations, prosecutions, trials, or the enforcement of judgments;</li>
    <li>Personal information collected from legally disclosed sources, such as legitimate news reports or government information disclosure channels;</li>
    <li>Identifying and urgently addressing faults in products or services;</li>
    <li>Other circumstances prescribed by laws and regulations.</li>
  </ol>

  <h2>II. How We Use Cookies and Similar Technologies</h2>
  <h3>(I) What Are Cookies and Similar Technologies?</h3>
  <p>Cookies are small files stored on your computer, mobile phone, or other smart device by the website server when you log in to iMMS. They typically contain identifiers, site names, and some numbers and characters. We may use cookies to enhance your user experience and service friendliness when accessing iMMS. This is primarily used for statistical and analytical purposes based on your usage habits, to record your preferences and settings, and as a basis for improving our products and services. In addition to cookies, similar technologies such as web beacons or pixel tags can also achieve similar effects through tagging reporting.</p>

  <h3>(II) How We Use Cookies and Similar Technologies</h3>
  <p>When you use iMMS, we may use cookies or similar technologies to collect your username, avatar, device model, operating system, device identifier, login IP address information, and cache your browsing information (including search history) and click information. The purpose is to ensure service quality, cooperate with regulatory authorities in investigations, and prevent the loss of users' local data from affecting the related operations of information release.</p>

  <h2>III. Our Processing and Disclosure of Your Personal Information</h2>
  <h3>(I) Entrusting Processing</h3>
  <ol>
    <li>To better serve you, we may entrust third-party partners to process or share your personal information. Third-party partners include, but are not limited to, cloud service providers. We will only entrust third-party partners to process your information for the legitimate, reasonable, necessary, specific, and clear purposes stated in this policy.</li>
    <li>For third-party partners entrusted with processing personal information, we will require them to process personal information in accordance with our requirements. If a third-party partner uses your information for purposes not entrusted by us, they are obligated to obtain your separate consent.</li>
  </ol>

  <h3>(II) Disclosure</h3>
  <p>We will only disclose your personal information publicly with your explicit consent or based on your active choice.</p>

  <h3>(III) Transfer</h3>
  <p>When we need to transfer personal information due to business strategic adjustments or commercial decisions such as mergers, spin-offs, or terminations, we will inform you of the name or contact information of the recipient and require the recipient of the personal information to continue to fulfill their obligations in accordance with this privacy policy. If the recipient changes the purpose or method of processing personal information under this Privacy Policy, we will require them to obtain your consent again.</p>

  <h3>(IV) Exceptions According to Law</h3>
  <ol>
    <li>In accordance with relevant laws and regulations, the following situations do not require prior authorization or consent from you for the processing and disclosure of personal information:
      <ol>
        <li>Related to our fulfillment of obligations under laws and regulations;</li>
        <li>Directly related to public safety, public health, or major public interests;</li>
        <li>Directly related to criminal investigations, prosecutions, trials, or the enforcement of judgments and other judicial or administrative law enforcement activities;</li>
        <li>Necessary to protect your or another individual's major legitimate interests, such as life or property, where obtaining your consent is difficult;</li>
        <li>Personal information you have voluntarily disclosed to the public;</li>
        <li>Personal information collected from legally disclosed sources, such as legitimate news reports or government information disclosure channels.</li>
      </ol>
    </li>
    <li>Please note that, in accordance with applicable laws, if we process personal information by using technical measures and other necessary measures to ensure that the recipient of the personal information cannot re-identify a specific individual and cannot restore the information, the provision and disclosure of such processed personal information does not require further notice to you or your consent.</li>
  </ol>

  <h2>IV. How We Store and Protect Your Personal Information</h2>
  <h3>(I) Storage of Your Personal Information</h3>
  <ol>
    <li><strong>Storage Location</strong><br>
    Your personal information will be stored in Hong Kong and Shenzhen.</li>
    <li><strong>Storage Period</strong><br>
    Except as required by law, with your consent, or as otherwise agreed between the parties, we generally retain your personal information only for the purposes described in this policy. For example:<br>
    <strong>Mobile Phone Number:</strong> If you provided a mobile phone number when registering for this iMMS, we retain the mobile phone number you provided to verify your identity during the provision of services and to contact you when necessary.<br>
    <strong>Email address:</strong> If you provided an email address when registering for this iMMS, we retain the email address you provided to verify your identity during the provision of services and to contact you when necessary.</li>
  </ol>

  <h3>(II) Measures to Protect Your Personal Information</h3>
  <ol>
    <li>We place a high priority on the security of your personal information. We will implement security measures that comply with industry standards and are reasonable and feasible to protect your personal information, preventing unauthorized access, disclosure, use, modification, damage, or loss of your personal information.</li>
    <li>We will take all reasonable and feasible measures to ensure that we do not collect personal information unrelated to this product or service. We will retain your personal information only for the period necessary to achieve the purposes stated in this policy, unless an extended retention period is required or permitted by law.</li>
  </ol>

  <h2>V. Your Rights</h2>
  <p>iMMS discloses this privacy policy to inform you of how this platform will handle your personal information. iMMS is committed to transparency in the use of your information. During your use of our services, we may provide you with corresponding operational settings based on the specific product, so that you can query, delete, correct, or withdraw your relevant personal information. You may refer to the corresponding specific instructions for operation.</p>

  <h3>(I) Querying, Correcting, and Supplementing Personal Information</h3>
  <p>You may access, correct, or supplement your personal information through the "Personal Settings - Basic Information" section.</p>

  <h3>(II) Deletion of Personal Information</h3>
  <p>In accordance with legal provisions, you have the right to request the deletion of your personal information under the following circumstances:</p>
  <ol>
    <li>The purpose of processing has been achieved, cannot be achieved, or is no longer necessary to achieve the same;</li>
    <li>We have ceased providing the product or service, or the retention period has expired;</li>
    <li>We have violated laws, administrative regulations, or agreements in processing your personal information;</li>
    <li>Other circumstances as prescribed by laws or administrative regulations.</li>
  </ol>

  <h3>(III) Dispute Resolution</h3>
  <p>This Privacy Policy is governed by the Hong Kong Personal Data (Privacy) Ordinance (Cap. 486) (PDPO) and the Chinese Personal Information Protection Law (PIPL), without regard to its conflict of laws provisions. In the event of any litigation arising from or in connection with this Privacy Policy, both parties agree to accept the exclusive jurisdiction of the Court of Futian District, Shenzhen City, China.</p>

  <h2>VI. How We Handle Children's Personal Information</h2>
  <p>iMMS and its services are intended for users aged 18 years old and above. If you are under 18 years old, please do not use them.</p>

  <h2>VII. How This Policy Is Updated</h2>
  <p>Our products and services may change from time to time, so iMMS may need to update this Privacy Policy accordingly. iMMS reserves the right to amend this Privacy Policy at any time without prior notice. Please review it regularly, especially before providing any personal data. The "Last Updated" date is shown at the top of this policy. Continued use of the product after any changes constitutes your acceptance of the revised Privacy Policy.</p>

  <h2>VIII. How to Contact Us</h2>
  <p>If you need to contact us, have questions about this policy, or wish to submit any related complaints, feedback, or suggestions, you may reach us via the following method: &lt;support@northwind.example&gt;. We will generally respond within 15 business days.</p>
</body>
</html>
        """.trimIndent()
    }

    /**
     * Returns the service-agreement document as one String, built the same way as getPolicy and
     * rebuilt on every call.
     */
    private fun getService(): String {
        // Same raw-string rules as getPolicy: trimIndent removes only the blank first and last
        // lines, because the markup starts at column 0, quotes need no escaping, and any dollar
        // sign before a name or brace would start a template.
        return """
<!DOCTYPE html>
<html lang="en">
<head>
  <meta charset="UTF-8">
</head>
<body>
  <h1>iMMS Service Agreement</h1>
  <p><strong>Last Updated:</strong> December 31, 2025<br>
  <strong>Effective Date:</strong> December 31, 2025</p>

  <p>This Service Agreement (hereinafter referred to as "this Agreement") applies to your use of the services provided by the Northwind Multimedia Management System (hereinafter referred to as "the App" or "iMMS" or "we"), including TX/RX matrix switching, RX-Multiview processing, video wall management, video transmission and playback, controller, and other services (hereinafter referred to as "the Services"). Please read the iMMS Service Agreement carefully. By clicking to "agree" to use the relevant services, you agree to comply with this Agreement.</p>
  <p>If you are using the Services on behalf of a company or other entity, that company or entity is also bound by this Agreement. You confirm that you have the authority to sign this Agreement; if the user is an entity, the Agreement must be signed by an authorized employee or agent.</p>
  <p>This Service is not intended for minors under the age of 18 (excluding 18-year-olds and above). If you are under 18 years of age, do not sign this Agreement.</p>

  <h2>I. Basic Terms</h2>
  <h3>(I) User Eligibility</h3>
  <p>You represent and warrant that you possess full legal capacity and shall independently bear legal liability arising from the use of the App. If you are a minor under the age of 18, please refrain from using the App.</p>

  <h3>(II) Account Registration and Management</h3>
  <ol>
    <li>You must register an account as required by the App (if applicable), providing true, accurate, and complete personal information. Should any information change, you must promptly update it; otherwise, you shall bear all consequences arising therefrom.</li>
    <li>You are responsible for the security of your account and password. You may not lend, transfer, or disclose your account to others. Should your account be misused or compromised due to your reasons, you shall bear all resulting losses. The App shall assume no liability.</li>
    <li>If you detect any abnormal activity in your account, you must immediately notify the App operator to enable all parties to implement appropriate security measures.</li>
  </ol>

  <h3>(III) Prohibited Conduct</h3>
  <p>While using the App, you must not engage in any of the following illegal, unlawful, or socially unacceptable activities:</p>
  <ol>
    <li>Disseminating multimedia content containing illegal material, including but not limited to child pornography, incitement to violence, terrorist propaganda, and gambling, etc.</li>
    <li>Infringing upon others' legitimate rights and interests, including intellectual property rights, portrait rights, or reputation rights, etc.</li>
    <li>Maliciously attacking or damaging the systems or functions of the App.</li>
    <li>Any other actions violating laws, regulations, this Agreement, or relevant provisions.</li>
  </ol>

  <h2>II. Service Content and Fees</h2>
  <h3>(I) Local Area Network Services</h3>
  <p>The local area network services provided by the App are free of charge.</p>

  <h3>(II) Internet Services</h3>
  <ol>
    <li>Internet services may incur charges based on specific product models or service offerings.</li>
    <li>The App may charge for Internet services in the future. The specific charging standards, methods and effective times will be made public to you through announcements, notices and other forms within the App. You have the right to choose whether to continue using the Internet service after the public announcement of the charges. Continued use shall constitute your acceptance of the applicable pricing and related terms.</li>
  </ol>

  <h2>III. Intellectual Property Rights</h2>
  <ol>
    <li>All intellectual property rights and related rights pertaining to the App, including copyrights, trademark rights, patent rights, trade secrets, and others, are owned by the App operator.</li>
    <li>Intellectual property rights arising from and independently created by your use of the App belong to you or the relevant rights holders. However, you grant the App operator a worldwide, royalty-free, irrevocable, non-exclusive license to use such content, including but not limited to the rights to display, disseminate, and promote the content.</li>
    <li>You may not reproduce, modify, disseminate, or otherwise use any intellectual property or related content of the App without the written permission of the App operator.</li>
  </ol>

  <h2>IV. Privacy Protection</h2>
  <ol>
    <li>The App respects and protects your privacy. It will collect, use, store, and protect your personal information in accordance with relevant laws, regulations, and the iMMS Privacy Policy.</li>
    <li>You may review the iMMS Privacy Policy within the App to learn about the scope of personal information collected, how it is used, and other detailed information.</li>
    <li>When you use iMMS, we may collect your username, profile picture, device model, operating system, device identifier, login IP address information, and cache your browsing information (including search history) and click information through cookies or similar technologies. This is to ensure service quality, cooperate with regulatory investigations, and prevent local data loss from affecting information publication.</li>
  </ol>

  <h2>V. Disclaimer</h2>
  <ol>
    <li>The App operator shall not be liable for any failure to provide services due to force majeure events (such as earthquakes, fires, wars, government regulations, etc.), but shall promptly notify users and take appropriate remedial measures.</li>
    <li>The App operator shall not be liable for any losses resulting from your own actions (such as account password leaks, device malfunctions, etc.).</li>
    <li>The App solely provides functional services for multimedia management system and assumes no responsibility for the authenticity, legality, accuracy, or completeness of any multimedia content uploaded, transmitted, or displayed. Any disputes arising from such multimedia content shall be sole responsibility of the party uploading or transmitting the content.</li>
    <li>If iMMS discovers or receives reports that your content transmitted through our internet services involves pornography, violence, gambling, subversive activities, terrorism, or other content that violates laws, regulations, or social ethics, iMMS reserves the right to suspend or terminate related multimedia services and content transmission or display at any time, including already displayed multimedia streams, visual materials, and related services. You acknowledge that we shall bear no liability whatsoever in this regard. You shall assume full legal responsibility for the multimedia content you transmitted or displayed, and we reserve the right to pursue legal action against you.</li>
    <li>You understand and agree that our system provides services to you through the network. We sincerely hope to offer you stable and reliable services and will do our utmost to maintain the system well to ensure that you can use this service continuously and smoothly. However, due to the complexity of the network and the objective limitations of technology, various possible situations may arise, including network failures, software defects, interruptions of third-party services, force majeure events or other unforeseeable possible problems, etc. The system or service may experience sudden failures, delays, interruptions and other situations. In the event of the above situation, you agree that we shall not be liable for any losses resulting therefrom, including direct or indirect losses, data loss, business interruption or other damages, etc. We will do our best to repair the fault in a timely manner and restore the service. When you use this system or service, you should regularly back up and copy your important data to prevent various possible losses caused by the above situations.</li>
    <li>Through the above terms, you have fully understood and accepted the content of the above disclaimer.</li>
  </ol>

  <h2>VI. Governing Law and Dispute Resolution</h2>
  <ol>
    <li>The formation, validity, interpretation, performance, and dispute resolution of this Agreement shall be governed by the laws of Mainland China and Hong Kong, without regard to their conflict of laws provisions.</li>
    <li>Any dispute arising from or related to this Agreement shall first be resolved through friendly consultation between the parties. If consultation failed, either party may bring a lawsuit to the Futian District Court of Shenzhen City, Guangdong Province, China.</li>
  </ol>

  <h2>VII. How This Agreement be Updated</h2>
  <p>Our products and services may change at any time. Therefore, iMMS may occasionally need to update this Agreement. iMMS reserves the right to update or modify this Service Agreement at any time without prior notice. Please review this Agreement periodically, especially before providing any personal data. The last update date of this Agreement is indicated above. Your continued use of the service following any changes or revisions to this Agreement constitutes your acceptance of the revised terms of the Service Agreement.</p>

  <h2>VIII. How to Contact Us</h2>
  <p>If you need to contact us, have questions about this agreement, or wish to submit any related complaints, feedback, or suggestions, you may reach us via the following method: &lt;support@northwind.example&gt;. We will generally respond within 15 business days.</p>
</body>
</html>
        """.trimIndent()
    }

    /**
     * Holds the factory; building the fragment through newInstance puts the integer into the
     * arguments Bundle, so it is restored whenever the framework recreates the fragment.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Value stored under the "type" argument.
         * @return A new instance of fragment PolicyFragment2.
         */
        @JvmStatic
        fun newInstance(param1: Int) =
            PolicyFragment2().apply {
                // A fresh Bundle per instance; the outer apply returns the fragment, so
                // newInstance yields the configured PolicyFragment2 rather than the Bundle.
                arguments = Bundle().apply {
                    // Written with the literal key rather than the file constant; onCreate reads
                    // the same literal, so the two places must change together.
                    putInt("type", param1)
                }
            }
    }
}
