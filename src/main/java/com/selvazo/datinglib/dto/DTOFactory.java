/*
 * Converts the *DTO transfer objects into the app's model objects, with one create method per type
 * and a list variant that maps each element through it. Single-item methods return null for a null
 * input, and list methods return null for a null list, except createLadies, which returns an empty
 * list. Integer flags become booleans by comparing with 0 or 1, and short attachment codes become
 * AttachmentType values. HTML text is flattened with Html.fromHtml, and image and profile links
 * are built through the URIBuildHelper singleton. Some list methods also drop elements:
 * questionnaire or detail entries without a value, non-LadyDTO items and payment systems that fail
 * a name test.
 */
package com.selvazo.datinglib.dto;

import android.text.Html;

import com.selvazo.datinglib.api.URIBuildHelper;
import com.selvazo.datinglib.model.Image;
import com.selvazo.datinglib.model.Lady;
import com.selvazo.datinglib.model.MailMessage;
import com.selvazo.datinglib.model.MailMessageList;
import com.selvazo.datinglib.model.PaymentSystem;
import com.selvazo.datinglib.model.Product;
import com.selvazo.datinglib.model.QuestionnaireItem;
import com.selvazo.datinglib.model.Token;
import com.selvazo.datinglib.model.User;
import com.selvazo.datinglib.model.VideoAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Single-constant enum used as a stateless singleton; call its methods through INSTANCE.
 */
public enum DTOFactory {
    INSTANCE;

    /**
     * Builds a list-entry Lady from the short LadyDTO form. Unlike the profile overload, the image
     * URL is copied as given rather than passed through createImageUrl, and only the profile link
     * is built from the id.
     */
    public Lady createLady(LadyDTO ladyDTO) {
        if (ladyDTO == null) {
            return null;
        }

        Lady result = new Lady();
        result.setAge(ladyDTO.getAge());
        result.setCity(ladyDTO.getCity());
        result.setCountry(ladyDTO.getCountry());
        result.setId(ladyDTO.getId());
        result.setImageUrl(ladyDTO.getImageUrl());
        result.setName(ladyDTO.getName());
        // Any nonzero status counts as online, so both 1 and 2 give true. The profile overload
        // below requires exactly 1.
        result.setOnline(ladyDTO.getStatus() != 0);
        result.setProfileLink(URIBuildHelper.getInstance()
                .createLadyProfileUrlFromId(ladyDTO.getId()));
        // Favorite means an isFavorite value is present at all; its content is not inspected.
        result.setFavorite(ladyDTO.getIsFavorite() != null);
        result.setGender(ladyDTO.getGender());

        return result;
    }

    /**
     * Builds a full Lady from the profile form, including nested images, details and questionnaire
     * converted by the list helpers below. Each of those helpers yields null when its source list
     * is null.
     */
    public Lady createLady(LadyProfileDTO ladyProfileDTO) {
        if (ladyProfileDTO == null) {
            return null;
        }

        Lady lady = new Lady();

        lady.setId(ladyProfileDTO.getId());
        lady.setName(ladyProfileDTO.getName());
        lady.setAge(ladyProfileDTO.getAge());
        lady.setCity(ladyProfileDTO.getCity());
        lady.setCountry(ladyProfileDTO.getCountry());
        lady.setDateOfBirthday((ladyProfileDTO.getDateOfBirthday()));
        lady.setEducationList(ladyProfileDTO.getEducationList());
        lady.setEducationType(ladyProfileDTO.getEducationType());
        lady.setGender(ladyProfileDTO.getGender());
        lady.setJob(ladyProfileDTO.getJob());
        lady.setMaxAge(ladyProfileDTO.getMaxAge());
        lady.setMinAge(ladyProfileDTO.getMinAge());
        lady.setSearchGender(ladyProfileDTO.getGender());
        lady.setHoroscopeSign(ladyProfileDTO.getHoroscopeSign());
        lady.setWeight(ladyProfileDTO.getWeight());
        lady.setHeight(ladyProfileDTO.getHeight());
        lady.setLanguages(ladyProfileDTO.getLanguages());
        // The profile's image value is passed through createImageUrl before it is stored.
        lady.setImageUrl(URIBuildHelper.getInstance().createImageUrl(
                ladyProfileDTO.getImageUrl()));
        // These comparisons are strict: a status of 2 gives offline here, and isFavorite must be
        // exactly 1 to mark a favorite.
        lady.setOnline(ladyProfileDTO.getStatus() == 1);
        lady.setFavorite(ladyProfileDTO.getIsFavorite() == 1);
        lady.setProfileLink(URIBuildHelper.getInstance()
                .createLadyProfileUrlFromId(ladyProfileDTO.getId()));
        lady.setMailboxIgnore(ladyProfileDTO.isMailboxIgnore());
        lady.setImages(createImages(ladyProfileDTO.getImages()));
        lady.setDetails(createDetailItems(ladyProfileDTO.getDetails()));
        lady.setQuestionnaire(createQuestionnaireItems(ladyProfileDTO
                .getQuestionnaire()));

        return lady;
    }

    /**
     * Accepts a list of any element type and keeps only the LadyDTO elements, dropping everything
     * else without notice. For example, [LadyDTO, String, LadyDTO] yields two ladies. A null list
     * yields an empty list, not null.
     */
    public <E> List<Lady> createLadies(List<E> notFilteredLadies) {
        if (notFilteredLadies == null) {
            return new ArrayList<Lady>();
        }

        // The input size is only an upper bound on the result, because non-LadyDTO elements are
        // skipped.
        List<Lady> ladies = new ArrayList<Lady>(notFilteredLadies.size());

        for (E notFilteredLady : notFilteredLadies) {
            if (notFilteredLady instanceof LadyDTO) {
                ladies.add(createLady((LadyDTO) notFilteredLady));
            }
        }

        return ladies;
    }

    /**
     * Copies result, id and token into a new Token.
     */
    public Token createToken(TokenDTO tokenDTO) {
        if (tokenDTO == null) {
            return null;
        }

        return new Token(tokenDTO.getResult(), tokenDTO.getId(), tokenDTO.getToken());
    }

    /**
     * The value is passed through Html.fromHtml, so tags are stripped and entities decoded, e.g.
     * "a &amp; b" becomes "a & b".
     */
    public QuestionnaireItem createQuestionnaireItem(QuestionnaireItemDTO questionnaireItemDTO) {
        if (questionnaireItemDTO == null) {
            return null;
        }

        return new QuestionnaireItem(
                questionnaireItemDTO.getId(),
                questionnaireItemDTO.getName(),
                Html.fromHtml(questionnaireItemDTO.getValue()).toString());
    }

    /**
     * Skips items whose value is null, since createQuestionnaireItem hands that value to
     * Html.fromHtml. Empty strings are kept here, unlike in createDetailItems.
     */
    public List<QuestionnaireItem> createQuestionnaireItems(
            List<QuestionnaireItemDTO> questionnaireItemDTOs) {
        if (questionnaireItemDTOs == null) {
            return null;
        }

        List<QuestionnaireItem> questionnaireItems = new ArrayList<QuestionnaireItem>(
                questionnaireItemDTOs.size());

        for (QuestionnaireItemDTO questionnaireItemDTO : questionnaireItemDTOs) {
            if (questionnaireItemDTO.getValue() == null) {
                continue;
            }

            questionnaireItems.add(createQuestionnaireItem(questionnaireItemDTO));
        }

        return questionnaireItems;
    }

    /**
     * Same conversion as createQuestionnaireItem: a detail entry becomes a QuestionnaireItem with
     * its value HTML-decoded.
     */
    public QuestionnaireItem createDetailItem(DetailItemDTO detailItemDTO) {
        if (detailItemDTO == null) {
            return null;
        }

        return new QuestionnaireItem(
                detailItemDTO.getId(),
                detailItemDTO.getName(),
                Html.fromHtml(detailItemDTO.getValue()).toString());
    }

    public List<QuestionnaireItem> createDetailItems(List<DetailItemDTO> detailItemDTOs) {
        if (detailItemDTOs == null) {
            return null;
        }

        List<QuestionnaireItem> detailItems = new ArrayList<QuestionnaireItem>(
                detailItemDTOs.size());

        for (DetailItemDTO detailItemDTO : detailItemDTOs) {
            // Both null and empty values are dropped, so a detail whose value is "" never reaches
            // the result.
            if (detailItemDTO.getValue() == null || "".equals(detailItemDTO.getValue())) {
                continue;
            }

            detailItems.add(createDetailItem(detailItemDTO));
        }

        return detailItems;
    }

    /**
     * Copies the erotic and private flags, and runs both the thumbnail and the full photo paths
     * through createImageUrl.
     */
    public Image createImage(ImageDTO imageDTO) {
        if (imageDTO == null) {
            return null;
        }

        Image image = new Image();

        image.setId(imageDTO.getId());
        image.setErotic(imageDTO.isErotic());
        image.setPrivate(imageDTO.isPrivate());
        image.setThumbUrl(URIBuildHelper.getInstance().createImageUrl(imageDTO.getThumbUrl()));
        image.setPhotoUrl(URIBuildHelper.getInstance().createImageUrl(imageDTO.getPhotoUrl()));

        return image;
    }

    /**
     * Maps one to one and keeps the order. A null element becomes a null entry, because
     * createImage returns null for it.
     */
    public List<Image> createImages(List<ImageDTO> imageDTOs) {
        if (imageDTOs == null) {
            return null;
        }

        List<Image> images = new ArrayList<Image>(imageDTOs.size());

        for (ImageDTO imageDTO : imageDTOs) {
            images.add(createImage(imageDTO));
        }

        return images;
    }

    /**
     * Builds one mailbox conversation row. The correspondent is packed into a new Lady, while the
     * thread counters, topic and attachment info go on the list object.
     */
    public MailMessageList createMailMessageList(MailMessageListDTO mailMessageListDTO) {
        if (mailMessageListDTO == null) {
            return null;
        }

        MailMessageList mailMessageList = new MailMessageList();

        Lady lady = new Lady();
        lady.setId(mailMessageListDTO.getLadyId());
        // Only code 1 maps to Male; 0 or any other value becomes Female.
        lady.setGender(mailMessageListDTO.getGender() == 1 ? Gender.Male : Gender.Female);
        lady.setName(mailMessageListDTO.getName());
        lady.setCountry(mailMessageListDTO.getCountry());
        lady.setCity(mailMessageListDTO.getCity());
        lady.setAge(mailMessageListDTO.getAge());
        // Online is any nonzero binary_status value.
        lady.setOnline(mailMessageListDTO.getIsOnline() != 0);
        // The image URL is copied as given, without createImageUrl.
        lady.setImageUrl(mailMessageListDTO.getImageUrl());
        lady.setProfileLink(URIBuildHelper.getInstance().createLadyProfileUrlFromId(
                mailMessageListDTO.getLadyId()));

        mailMessageList.setLady(lady);
        mailMessageList.setActive(mailMessageListDTO.getIsActive() == 1);
        mailMessageList.setCountMail(mailMessageListDTO.getCountMail());
        mailMessageList.setCountNewMail(mailMessageListDTO.getCountNewMail());
        mailMessageList.setDate(mailMessageListDTO.getDate());
        mailMessageList.setLastTopic(mailMessageListDTO.getLastTopic());
        mailMessageList.setAttachment(mailMessageListDTO.getAttachment());
        // Code "w" maps to Video and "t" to Photo, and the comparison is case-sensitive. Null, "W"
        // or any other code gives None.
        if(mailMessageListDTO.getAttachmentType() != null && mailMessageListDTO.getAttachmentType().equals("w")) {
            mailMessageList.setAttachmentType(AttachmentType.Video);
        }
        else if(mailMessageListDTO.getAttachmentType() != null && mailMessageListDTO.getAttachmentType().equals("t")) {
            mailMessageList.setAttachmentType(AttachmentType.Photo);
        }
        else {
            mailMessageList.setAttachmentType(AttachmentType.None);
        }
        mailMessageList.setFolderId(mailMessageListDTO.getFolderId());
        // Only a freebox value of exactly 1 marks the message free.
        mailMessageList.setFreeMessage(mailMessageListDTO.getIsFreeMessage() == 1);

        return mailMessageList;
    }

    /**
     * Maps one to one; a null element becomes a null entry.
     */
    public List<MailMessageList> createMailMessageLists(List<MailMessageListDTO> mailMessageListDTOs) {
        if (mailMessageListDTOs == null) {
            return null;
        }

        List<MailMessageList> mailMessageLists = new ArrayList<MailMessageList>(
                mailMessageListDTOs.size());

        for (MailMessageListDTO mailDto : mailMessageListDTOs) {
            mailMessageLists.add(createMailMessageList(mailDto));
        }

        return mailMessageLists;
    }

    /**
     * Builds a MailMessage from one message record. It decodes the subject as HTML, maps int flags
     * to booleans and the attachment code to AttachmentType, and picks an MP4 video source when
     * one is present.
     */
    public MailMessage createMailMessage(MailMessageDTO mailMessageDTO) {
        if (mailMessageDTO == null) {
            return null;
        }

        MailMessage message = new MailMessage();

        message.setId(mailMessageDTO.getId());
        message.setSenderId(mailMessageDTO.getSenderId());
        message.setReceiverId(mailMessageDTO.getReceiverId());
        message.setSenderName(mailMessageDTO.getSenderName());
        // The subject is HTML-decoded, while the body text set further down is copied unchanged.
        message.setSubject(Html.fromHtml(mailMessageDTO.getSubject()).toString());
        message.setDate(mailMessageDTO.getDate());
        message.setAttachmentId(mailMessageDTO.getAttachmentId());
        // The raw attachment is stored first, so that the video branch can read it back from the
        // message and append the extension.
        message.setAttachment(mailMessageDTO.getAttachment());
        if(mailMessageDTO.getAttachmentType() != null && mailMessageDTO.getAttachmentType().equals("w")) {
	        message.setAttachmentType(AttachmentType.Video);
	        // For a video, ".mp4" is appended to the attachment name: "clip42" becomes
	        // "clip42.mp4". The null check keeps concat from being called on a missing name.
	        if(mailMessageDTO.getAttachment() != null) {
		        message.setAttachment(message.getAttachment().concat(".mp4"));
	        }
        }
        else if(mailMessageDTO.getAttachmentType() != null && mailMessageDTO.getAttachmentType().equals("t")) {
	        message.setAttachmentType(AttachmentType.Photo);
        }
        else {
	        message.setAttachmentType(AttachmentType.None);
        }
        message.setAttachmentThumb(mailMessageDTO.getAttachmentThumb());
        message.setText(mailMessageDTO.getText());
        message.setDeleted(mailMessageDTO.getIsDeleted() == 1);
        // This flag is already a boolean on the DTO, so it is copied directly.
        message.setPaidMessage(mailMessageDTO.getIsPaidMessage());
        message.setRead(mailMessageDTO.getIsRead() == 1);
        message.setIcon(URIBuildHelper.getInstance().createImageUrl(mailMessageDTO.getIcon()));
	    // A message counts as sent unless status_not_send is exactly the string "1". Null, "0" or
	    // any other value gives true.
	    message.setSent(mailMessageDTO.getStatusNotSend() == null||!mailMessageDTO.getStatusNotSend().equals("1") );
	    message.setDirection(mailMessageDTO.getDirection());
        // An is_short value of 1 gives SHORT and anything else gives NORMAL; this mapping never
        // produces VIDEO.
        message.setMessageType(mailMessageDTO.getIsShort() == 1 ? MailMessageType.SHORT
                : MailMessageType.NORMAL);
        // The message is hidden when status is 0, so any nonzero status means visible.
        message.setHidden(mailMessageDTO.getHiddenStatus() == 0);

        // Scans the sources in webm, mp4, flv order and sets a VideoAttachment for each one whose
        // type equals video/mp4, ignoring case. If several match, the last one stays. The poster
        // comes from the enclosing video block, not from the source.
        if (mailMessageDTO.getVideoAttachments() != null) {
            for (MailMessageDTO.Source source : mailMessageDTO.getVideoAttachments().getSources()) {
                if (source.getType().equalsIgnoreCase("video/mp4")) {
                    message.setVideoAttachment(new VideoAttachment(source.getSrc(), source
                            .getType(), mailMessageDTO.getVideoAttachments().getPoster()));
                }
            }
        }

        return message;
    }

    /**
     * Maps one to one; a null element becomes a null entry.
     */
    public List<MailMessage> createMailMessages(List<MailMessageDTO> mailMessageDTOs) {
        if (mailMessageDTOs == null) {
            return null;
        }

        List<MailMessage> messages = new ArrayList<MailMessage>(mailMessageDTOs.size());

        for (MailMessageDTO mailMessageDTO : mailMessageDTOs) {
            messages.add(createMailMessage(mailMessageDTO));
        }

        return messages;
    }

    /**
     * Copies the account fields one by one. Only the image URL and the images are converted;
     * details, questionnaire and services are passed through as the DTO returns them.
     */
    public User createUser(UserDTO userDTO) {
        if (userDTO == null) {
            return null;
        }

        User user = new User();

        user.setId(userDTO.getId());
        user.setLogin(userDTO.getLogin());
        user.setName(userDTO.getName());
        user.setBalance(userDTO.getBalance());
        user.setAge(userDTO.getAge());
        user.setCity(userDTO.getCity());
        user.setCountry(userDTO.getCountry());
        user.setDateOfBirthday(userDTO.getDateOfBirthday());
        user.setEducationList(userDTO.getEducationList());
        user.setEducationType(userDTO.getEducationType());
        user.setGender(userDTO.getGender());
        user.setJob(userDTO.getJob());
        user.setMaxAge(userDTO.getMaxAge());
        user.setMinAge(userDTO.getMinAge());
        user.setNationality(userDTO.getNationality());
        user.setRelationship(userDTO.getRelationship());
        user.setSearchGender(userDTO.getSearchGender());
        user.setHeight(userDTO.getHeight());
        user.setWeight(userDTO.getWeight());
        user.setLanguages(userDTO.getLanguages());
        user.setImageUrl(URIBuildHelper.getInstance().createImageUrl(userDTO.getImageUrl()));
        user.setDetails(userDTO.getDetails());
        user.setQuestionnaire(userDTO.getQuestionnaire());
        user.setUsersServices(userDTO.getUsersServices());
        user.setImages(createImages(userDTO.getImages()));

        return user;
    }

    /**
     * Plain field copy of a purchasable package.
     */
    public Product createProduct(ProductDTO productDTO) {
        if (productDTO == null) {
            return null;
        }

        Product product = new Product();

        product.setId(productDTO.getId());
        product.setName(productDTO.getName());
        product.setCountMoney(productDTO.getCountMoney());
        product.setCountCredits(productDTO.getCountCredits());
        product.setCostsPerCredit(productDTO.getCostsPerCredit());
        product.setCountPoints(productDTO.getCountPoints());

        return product;
    }

    public List<Product> createProducts(List<ProductDTO> productDTOs) {
        if (productDTOs == null) {
            return null;
        }

        List<Product> products = new ArrayList<Product>(productDTOs.size());

        for (ProductDTO productDTO : productDTOs) {
            products.add(createProduct(productDTO));
        }

        return products;
    }

    /**
     * Copies the six descriptive fields unchanged.
     */
    public PaymentSystem createPaymentSystem(PaymentSystemDTO paymentSystemDTO) {
        if (paymentSystemDTO == null) {
            return null;
        }

        PaymentSystem paymentSystem = new PaymentSystem();

        paymentSystem.setId(paymentSystemDTO.getId());
        paymentSystem.setName(paymentSystemDTO.getName());
        paymentSystem.setUrl(paymentSystemDTO.getUrl());
        paymentSystem.setDescription(paymentSystemDTO.getDescription());
        paymentSystem.setMoreInfo(paymentSystemDTO.getMoreInfo());
        paymentSystem.setLicense(paymentSystemDTO.getLicense());

        return paymentSystem;
    }

    /**
     * Keeps only payment systems whose lower-cased name contains a fixed substring and drops all
     * others. The result can therefore be empty even for a non-empty input.
     */
    public List<PaymentSystem> createPaymentSystems(List<PaymentSystemDTO> paymentSystemDTOs) {
        if (paymentSystemDTOs == null) {
            return null;
        }

        List<PaymentSystem> paymentSystems = new ArrayList<PaymentSystem>(paymentSystemDTOs.size());

        for (PaymentSystemDTO paymentSystemDTO : paymentSystemDTOs) {
            if (paymentSystemDTO.getName().toLowerCase(Locale.US).contains("segpay")) {
                paymentSystems.add(createPaymentSystem(paymentSystemDTO));
            }
        }

        return paymentSystems;
    }
}
